package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlateWithMapPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsPlatePresenter;

/**
 * Gives the mail screens' plates their presenters; the app registers it in the Locator.
 */
public interface PresenterFactory {

    FinesPlatePresenter createFinesPlatePresenter(FinesPlatePresenter.View view, Context context);

    FinesPlateWithMapPresenter createFinesPlateWithMapPresenter(FinesPlateWithMapPresenter.View view, Context context);

    PaymentsPlatePresenter createPaymentsPlatePresenter(PaymentsPlatePresenter.View view, Context context);
}
