package ru.pelraro.serverapi;

/**
 * The account a server command runs for, and the state of its folder. Subclasses add their
 * fields marked with {@link ru.pelraro.network.Param}.
 */
public class ServerCommandBaseParams {

    private final String login;
    private final FolderState folderState;

    public ServerCommandBaseParams(String login, FolderState folderState) {
        this.login = login;
        this.folderState = folderState;
    }

    public String getLogin() {
        return login;
    }

    public FolderState getFolderState() {
        return folderState;
    }
}
