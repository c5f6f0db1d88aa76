/*
 * Holds the form's login, password, first and last names, and whether ads may be sent, as a
 * mutable bean filled through its setters.
 */
package ru.pelraro.registration;

/**
 * What the registration form collects for the new mailbox, handed to the registration command and
 * on to the confirmation screen.
 */
public class AccountData {

    /**
     * The strings start empty rather than null, so each getter returns "" until its setter is
     * called.
     */
    private String login = "";
    private String password = "";
    private String firstName = "";
    private String lastName = "";
    /**
     * Defaults to false, so no ads are sent unless the form sets this.
     */
    private boolean sendMeAds;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isSendMeAds() {
        return sendMeAds;
    }

    public void setSendMeAds(boolean sendMeAds) {
        this.sendMeAds = sendMeAds;
    }
}
