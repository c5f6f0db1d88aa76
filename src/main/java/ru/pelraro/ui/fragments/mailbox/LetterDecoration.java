/*
 * Reserves a gutter on the left of every row that the adapter resolves to a contact. It then draws
 * the uppercased first character of the contact's name in that gutter, on the first row of each
 * run of equal letters. getItemOffsets and onDraw both size things from letterWidth, which is 48
 * dp in pixels, so the gutter and the text stay in step.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.data.contact.Contact;
import ru.pelraro.ui.fragments.adapter.PermissionedAddressBookAdapter;

/** Draws the first letter of the name beside the first contact of each letter. */
public class LetterDecoration extends RecyclerView.ItemDecoration {

    private final PermissionedAddressBookAdapter adapter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterDecoration(PermissionedAddressBookAdapter adapter) {
        this.adapter = adapter;
        paint.setColor(Color.DKGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (adapter.getContactAt(parent.getChildAdapterPosition(view)) != null) {
            outRect.left = letterWidth(parent);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The text size is half the gutter: on a density-2 screen the gutter is 96 px, so letters
        // are 48 px.
        paint.setTextSize(letterWidth(parent) / 2f);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String letter = letterOf(adapter.getContactAt(position));
            // This compares with the adapter item just before, not the previous child on screen,
            // so a run of names starting with "A" shows "A" only beside its first row.
            if (letter != null && !letter.equals(letterOf(adapter.getContactAt(position - 1)))) {
                // x is a third of the gutter; y is the row's vertical centre plus a third of the
                // text size, which moves the baseline down toward the glyph's middle.
                canvas.drawText(letter, letterWidth(parent) / 3f, child.getTop() + child.getHeight() / 2f + paint.getTextSize() / 3, paint);
            }
        }
    }

    private static int letterWidth(RecyclerView parent) {
        return (int) (48 * parent.getResources().getDisplayMetrics().density);
    }

    private static String letterOf(Contact contact) {
        if (contact == null) {
            return null;
        }
        // An empty display name falls back to the email. If both are empty no letter is drawn, yet
        // getItemOffsets still reserves the gutter.
        String name = TextUtils.isEmpty(contact.getDisplayName()) ? contact.getEmail() : contact.getDisplayName();
        return TextUtils.isEmpty(name) ? null : name.substring(0, 1).toUpperCase();
    }
}
