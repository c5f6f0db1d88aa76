package ru.pelraro.logic.cmd;

/**
 * Looking senders up in the address book; ProgressData is how many are checked so far.
 */
public class GetEmailsInAddressbookCmd {

    public static class ProgressData {
        private final int checked;
        private final int total;

        public ProgressData(int checked, int total) {
            this.checked = checked;
            this.total = total;
        }

        public int getChecked() {
            return checked;
        }

        public int getTotal() {
            return total;
        }
    }
}
