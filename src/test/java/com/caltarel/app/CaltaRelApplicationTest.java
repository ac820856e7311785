/*
 * Pins down which clipboard contents checkClipboardForURL accepts: an empty clipboard, an empty
 * string and an ftp address all give null, and a plain-text http address comes back unchanged.
 */
package com.caltarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;

public class CaltaRelApplicationTest extends AppTest {

    @Test
    public void clipboardGivesOnlyNonEmptyHttpText() {
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(app.checkClipboardForURL());
        // A URI clip is refused even though it holds an http address, so only text clips are read.
        clip.setPrimaryClip(ClipData.newRawUri("", Uri.parse("http://shop.example/a")));
        assertNull(app.checkClipboardForURL());
        clip.setPrimaryClip(ClipData.newPlainText("", ""));
        assertNull(app.checkClipboardForURL());
        clip.setPrimaryClip(ClipData.newPlainText("", "ftp://shop.example/a"));
        assertNull(app.checkClipboardForURL());
        clip.setPrimaryClip(ClipData.newPlainText("", "http://shop.example/a"));
        assertEquals("http://shop.example/a", app.checkClipboardForURL());
    }
}
