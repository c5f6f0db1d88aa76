package ru.pelraro.logic.content;

/**
 * The transaction kind a message or thread is about; each carries the info its plate shows.
 */
public enum MailItemTransactionCategory {
    NONE(null),
    FINANCE(new TransactionInfo("finance")),
    ORDER(new TransactionInfo("order")),
    FEES(new TransactionInfo("fees"));

    private final TransactionInfo transactionInfo;

    MailItemTransactionCategory(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public static class TransactionInfo {
        private final String name;

        public TransactionInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
