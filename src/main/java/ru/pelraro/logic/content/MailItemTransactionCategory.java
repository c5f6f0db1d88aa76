/*
 * Links each transaction kind a mail row can have to the data its plate draws. NONE carries no
 * info, so getTransactionInfo returns null for it. FINANCE, ORDER and FEES each carry a name and a
 * colour resource.
 */
package ru.pelraro.logic.content;

import com.my.mail.R;

/**
 * The transaction kind a message or thread is about; each carries the info its plate shows.
 */
public enum MailItemTransactionCategory {
    NONE(null),
    FINANCE(new TransactionInfo("finance", R.color.transaction_finance)),
    ORDER(new TransactionInfo("order", R.color.transaction_order)),
    FEES(new TransactionInfo("fees", R.color.transaction_fees));

    private final TransactionInfo transactionInfo;

    MailItemTransactionCategory(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public static class TransactionInfo {
        private final String name;
        private final int iconResId;
        private final int colorResId;

        /** The row's transaction icon: one shape, told apart by its tint. */
        public TransactionInfo(String name, int colorResId) {
            this.name = name;
            // Every category gets this same drawable; only colorResId tells them apart. For
            // example, FEES tints it with transaction_fees.
            this.iconResId = R.drawable.mails_list_transaction_icon;
            this.colorResId = colorResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getColorResId() {
            return colorResId;
        }

        /**
         * Returns the same value as getIconResId; getColorRes likewise returns the same value as
         * getColorResId.
         */
        public int getIconRes() {
            return iconResId;
        }

        public int getColorRes() {
            return colorResId;
        }

        public String getName() {
            return name;
        }
    }
}
