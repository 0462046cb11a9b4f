package com.selvolio.life;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

/** The host's part: a tag in the field, answering as the NFC service does. */
public class FakeTag extends INfcTag.Default {
    /** The message the tag was given, if any. */
    public NdefMessage written;
    private boolean ndef;

    public Tag ndef(int cardState, int maxSize) {
        Bundle extras = new Bundle();
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, cardState);
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        ndef = true;
        return tag(TagTechnology.NDEF, extras);
    }

    /** Robolectric's connect() only keeps a flag, so the tag is handed over as connected. */
    public Tag tag(int tech, Bundle extras) {
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{tech}, new Bundle[]{extras}, 1, 0L, this);
        tag.setConnectedTechnology(tech);
        return tag;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public boolean isNdef(int handle) {
        return ndef;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        written = msg;
        return 0;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        ndef = true;
        return 0;
    }
}
