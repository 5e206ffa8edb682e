package com.ellanix.hungryking.Utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    /**
     * Opens the system chooser to send the text as plain text; the title heads the chooser and
     * goes along as the subject.
     */
    public static void shareWithSystem(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser makes the user pick an app every time, even when one was set as default.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
