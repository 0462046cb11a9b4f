/*
 * Builds an NFC message that carries Wi-Fi credentials, checks whether NFC is usable and writes
 * messages to tags. createMimeWifiNdefmessage packs the ssid, the password, fixed byte blocks and
 * the two-byte codes from getAuthType and getEncType into one payload. createMimeRecord wraps that
 * payload as a single record of type application/vnd.wfa.wsc. writeTag writes any NdefMessage to
 * an NDEF tag, or formats a blank formatable tag with it, and reports the outcome both as a Toast
 * and as its boolean result. hasNfc lets callers confirm that an adapter exists and is enabled
 * first; all members are static and share no state.
 */
package com.selvolio.life.util.nfc;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.widget.Toast;

import java.io.IOException;
import java.nio.charset.Charset;

public class NfcUtils {

    /**
     * The record type is the mimetype's US-ASCII bytes and its id is empty, so records made here
     * differ only in type and payload.
     */
    public static NdefRecord createMimeRecord(String mimetype, byte[] payload) {
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimetype.getBytes(Charset.forName("US-ASCII")), new byte[0], payload);
    }

    /**
     * 创建wifi连接信息
     *
     * @param ssid     wifi ssid
     * @param password wifi password
     * @param authType auth type
     * @param encType  enc type
     * @return NdefMessage
     */
    public static NdefMessage createMimeWifiNdefmessage(String ssid, String password, String authType, String encType) {
        // Lengths are stored as two bytes, high byte first. For example, an ssid of 300 bytes
        // gives {300 / 256, 300 % 256} = {1, 44}.
        byte[] ssidBytes = ssid.getBytes();
        byte[] ssidLength = {(byte) Math.floor(ssidBytes.length / 256), (byte) (ssidBytes.length % 256)};
        byte[] passwordBytes = password.getBytes();
        // Each length is cut to its low 16 bits by the byte casts, so a field of 65536 bytes or
        // more would be stored with a wrong length.
        byte[] passwordLength = {(byte) Math.floor(passwordBytes.length / 256), (byte) (passwordBytes.length % 256)};

        //计算ssid和password的长度
        int netWorkLength = ssidBytes.length + passwordBytes.length + 35;
        // The ssid and password lengths plus 35 fixed bytes make the network length. For example,
        // "home" (4 bytes) with an 8-byte password gives 47, stored as {0, 47}.
        byte[] networkLength = {(byte) Math.floor(netWorkLength / 256), (byte) (netWorkLength % 256)};

        // The code writes this and the other constant arrays between the variable fields
        // unchanged; their sizes fix the offsets used below.
        byte[] wifi_password_END = {0x10, 0x26, 0x00, 0x01, 0x00, 0x10, 0x45};

        byte[] networkIndex = {0x10, 0x3, 0x00, 0x02};

        // The 2-byte codes from getAuthType and getEncType are placed into the payload without
        // checks, so an unrecognised name silently gets the default code.
        byte[] authTypeByte = getAuthType(authType);
        byte[] authTypeLengthBytes = {0x10, 0x0f, 0x00, 0x02};

        byte[] encTypeByte = getEncType(encType);

        byte[] encTypeDataEndBytes = {0x10, 0x27};
        byte[] endBytes = {0x10, 0x20, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x10, 0x49, 0x00, 0x06, 0x00, 0x37, 0x2a, 0x00, 0x01, 0x20};

        //wifi config
        byte[] wfaBytes = new byte[2 + networkLength.length + wifi_password_END.length + ssidLength.length + ssidBytes.length + networkIndex.length + authTypeByte.length + authTypeLengthBytes.length + encTypeByte.length + encTypeDataEndBytes.length + passwordLength.length + passwordBytes.length + endBytes.length];
        byte[] wfaBegin = {0x10, 0x0e};

        //写入wfa数据
        System.arraycopy(wfaBegin, 0, wfaBytes, 0, wfaBegin.length);
        // The offsets 2, 4, 11 and 13 are hard-coded from the sizes of wfaBegin, networkLength and
        // wifi_password_END (2, 2 and 7 bytes). Resizing any of those arrays means changing these
        // numbers too.
        System.arraycopy(networkLength, 0, wfaBytes, 2, networkLength.length);
        System.arraycopy(wifi_password_END, 0, wfaBytes, 4, wifi_password_END.length);

        System.arraycopy(ssidLength, 0, wfaBytes, 11, ssidLength.length);
        System.arraycopy(ssidBytes, 0, wfaBytes, 13, ssidBytes.length);
        // Every later offset is the sum of the lengths of all fields written before it. With a
        // 4-byte ssid and an 8-byte password the blocks start at 17, 21, 23, 27, 29, 31, 33 and
        // 41, and the array totals 49 + 4 + 8 = 61 bytes.
        System.arraycopy(networkIndex, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length, networkIndex.length);
        System.arraycopy(authTypeByte, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length + networkIndex.length, authTypeByte.length);
        System.arraycopy(authTypeLengthBytes, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length + networkIndex.length + authTypeByte.length, authTypeLengthBytes.length);

        System.arraycopy(encTypeByte, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length + networkIndex.length + authTypeByte.length + authTypeLengthBytes.length, encTypeByte.length);
        System.arraycopy(encTypeDataEndBytes, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length + networkIndex.length + authTypeByte.length + authTypeLengthBytes.length + encTypeByte.length, encTypeDataEndBytes.length);
        System.arraycopy(passwordLength, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length + networkIndex.length + authTypeByte.length + authTypeLengthBytes.length + encTypeByte.length + encTypeDataEndBytes.length, passwordLength.length);
        System.arraycopy(passwordBytes, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length + networkIndex.length + authTypeByte.length + authTypeLengthBytes.length + encTypeByte.length + encTypeDataEndBytes.length + passwordLength.length, passwordBytes.length);
        System.arraycopy(endBytes, 0, wfaBytes, ssidBytes.length + wfaBegin.length + networkLength.length + wifi_password_END.length + ssidLength.length + networkIndex.length + authTypeByte.length + authTypeLengthBytes.length + encTypeByte.length + encTypeDataEndBytes.length + passwordLength.length + passwordBytes.length, endBytes.length);

        // The message always holds exactly this one MIME record.
        NdefRecord[] mimeRecords = new NdefRecord[1];
        mimeRecords[0] = (createMimeRecord("application/vnd.wfa.wsc", wfaBytes));
        return new NdefMessage(mimeRecords);
    }

    /**
     * 加密方式
     *
     * @param s 加密字符
     * @return byte[]
     */
    public static byte[] getAuthType(String s) {
        // An unknown name falls to the default branch and yields the same bytes as "OPEN". A null
        // name throws NullPointerException, because a switch on a null String does.
        byte[] openBytes = {0, 0x01};
        byte[] authBytes;
        switch (s) {
            case "OPEN":
                authBytes = openBytes;
                break;
            case "WPA_PSK":
                byte[] wpa_pskBytes = {0, 0x02};
                authBytes = wpa_pskBytes;
                break;
            case "WPA2_PSK":
                byte[] wpa2_pskBytes = {0, 0x20};
                authBytes = wpa2_pskBytes;
                break;
            case "WPA_EAP":
                byte[] wpa_eapBytes = {0, 0x08};
                authBytes = wpa_eapBytes;
                break;
            case "WPA2_EAP":
                byte[] wpa2_eapBytes = {0, 0x10};
                authBytes = wpa2_eapBytes;
                break;
            default:
                authBytes = openBytes;
                break;
        }
        return authBytes;
    }

    /**
     * 密文类型
     *
     * @param s 密文类型
     * @return byte[]
     */
    public static byte[] getEncType(String s) {
        // An unknown name yields the same bytes as "NONE", and a null name throws
        // NullPointerException. Only the exact, case-sensitive labels listed here match.
        byte[] NONEBytes = {0, 0x01};
        byte[] eap_typeBytes;
        switch (s) {
            case "NONE":
                eap_typeBytes = NONEBytes;
                break;
            case "WAP":
                byte[] WAPBytes = {0, 0x02};
                eap_typeBytes = WAPBytes;
                break;
            case "TKIP":
                byte[] TKIPBytes = {0, 0x04};
                eap_typeBytes = TKIPBytes;
                break;
            case "AES":
                byte[] AESBytes = {0, 0x08};
                eap_typeBytes = AESBytes;
                break;
            case "AES_SKIP":
                byte[] AES_SKIPBytes = {0, 0x0C};
                eap_typeBytes = AES_SKIPBytes;
                break;
            default:
                eap_typeBytes = NONEBytes;
                break;
        }
        return eap_typeBytes;
    }


    /**
     * 获取NFC状态
     */
    public static boolean hasNfc(Context context) {
        // Returns true only when a context is given, a default adapter exists and it is enabled. A
        // device without NFC and one with NFC turned off both give false.
        if (context == null) {
            return false;
        }
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * 写入NFC标签
     *
     * @param msg 写入的信息
     * @param tag 标签
     * @return 是否写入成功
     */
    public static boolean writeTag(Context context, NdefMessage msg, Tag tag) {
        // The size is taken before the try block, so a null message throws out of this method
        // instead of producing a Toast.
        int size = msg.toByteArray().length;
        try {
            Ndef ndef = Ndef.get(tag);
            // A tag that already supports NDEF is written in place once it passes the writable and
            // capacity checks; each early return closes the connection first.
            if (ndef != null) {
                ndef.connect();
                if (!ndef.isWritable()) {
                    ndef.close();
                    Toast.makeText(context, "Tag is read-only.", Toast.LENGTH_LONG).show();
                    return false;
                }
                // For example, a tag with room for 137 bytes and a 150-byte message fails here
                // with a Toast showing both numbers.
                if (ndef.getMaxSize() < size) {
                    ndef.close();
                    Toast.makeText(context,
                            "The data cannot written to tag, Tag capacity is " + ndef.getMaxSize()
                                    + " bytes, message is " + size
                                    + " bytes.", Toast.LENGTH_LONG).show();
                    return false;
                }
                // The finally block closes the connection even when the write throws; the
                // exception then reaches the outer catch, which reports the failure.
                try {
                    ndef.writeNdefMessage(msg);
                } finally {
                    ndef.close();
                }
                // This success path shows no Toast, unlike the format path below.
                return true;
            } else {
                // A tag without NDEF support may still be formatable; formatting writes the
                // message as part of the format step.
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        try {
                            format.format(msg);
                        } finally {
                            format.close();
                        }
                        Toast.makeText(context, "The data is written to the tag ", Toast.LENGTH_SHORT).show();
                        return true;
                    } catch (IOException e) {
                        Toast.makeText(context, "Failed to format tag",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(context, "NDEF is not supported", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (Exception e) {
            // Any other exception, such as a failed connect or write on the NDEF path, lands here,
            // shows a generic Toast and falls through to return false.
            Toast.makeText(context, "Write opreation is failed",
                    Toast.LENGTH_SHORT).show();
        }

        return false;
    }

}
