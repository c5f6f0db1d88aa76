package ru.pelraro.ui.fragments.mailbox

import com.my.mail.R
import ru.pelraro.ui.bottomdrawer.BottomDrawerFragment

/**
 * The mail screen's bottom drawer of folders.
 */
class FoldersDrawer : BottomDrawerFragment() {
    override fun getLayoutResId(): Int = R.layout.folders_drawer
}
