/*
 * The fragment builds its attachments presenter in onCreate, through the interactor and presenter
 * factories. It also listens on its child fragment manager for the picker's result. The attach
 * button puts a FilePickerFragment into the picker container as a child. When the picker finishes,
 * it posts its extras under REQUEST_KEY to that same manager. The listener hands the file set to
 * the presenter, which answers through showAttachments with entries to list.
 */
package ru.pelraro.ui.fragments.mailbox.newmail

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.attachments.AddAttachmentsPresenter
import ru.pelraro.interactor.InteractorFactoryCreator
import ru.pelraro.logic.content.MailAttacheEntry
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.presenter.PresenterFactoryCreator
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePickerFragment

/**
 * The new mail: its attach button opens the file picker below it, and the picked files are listed as
 * the mail's attachments with their names and sizes.
 */
class NewMailFragment : AbstractAccessFragment(), AddAttachmentsPresenter.View {

    private lateinit var presenter: AddAttachmentsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        val interactors = InteractorFactoryCreator.createInteractorFactory(activity, InteractorObtainers.with(this),
            (activity as BaseMailActivity).interactorAccessor)
        presenter = PresenterFactoryCreator.createPresenterFactory(activity, interactors).createAddAttachmentsPresenter(this)
        // The listener is registered on childFragmentManager because the picker is a child and
        // posts its result to its own parentFragmentManager. With this fragment as the lifecycle
        // owner, a result is delivered once the fragment is at least started. The file set is read
        // as a Serializable collection of strings.
        childFragmentManager.setFragmentResultListener(FilePickerFragment.REQUEST_KEY, this) { _, result ->
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            presenter.onFilesPicked(result.getSerializable(FilePickerFragment.EXTRA_FILE_SET) as Collection<String>)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.new_mail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.attach).setOnClickListener {
            // Adding happens only while the container is empty, so repeated taps do not stack a
            // second picker.
            if (childFragmentManager.findFragmentById(R.id.file_picker_container) == null) {
                childFragmentManager.beginTransaction().add(R.id.file_picker_container, FilePickerFragment()).commit()
            }
        }
    }

    override fun showAttachments(attachments: List<MailAttacheEntry>) {
        val list = requireView().findViewById<LinearLayout>(R.id.attachments)
        // Each entry adds one text row after those already in the list. The list is not cleared
        // first.
        for (attach in attachments) {
            list.addView(TextView(context).apply {
                // The row shows the attachment's name and its size in bytes, formatted by the
                // platform as a short, rounded size.
                text = getString(R.string.new_mail_attachment, attach.name, Formatter.formatShortFileSize(context, attach.size))
            })
        }
    }
}
