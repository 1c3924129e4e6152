/*
 * Converts between Android bitmaps and Base64 text. Encoding compresses to PNG bytes and then
 * Base64-encodes them; decoding reverses this. Both print the stack trace and return null when
 * conversion throws.
 */
package com.nd.smart.commons.util.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitMapUtil {

    public static String bitmap2Base64(Bitmap bitmap){

        String bitstr = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos= null      ;
            try {
                baos = new ByteArrayOutputStream();

                // PNG is lossless, so the compress call ignores the quality value of 100.
                bitmap.compress( Bitmap.CompressFormat.PNG, 100, baos);
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
                bitstr = Base64.encodeToString(baos.toByteArray(),0);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    if(baos!=null)
                        baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitstr;
    }

    public static Bitmap base642Bitmap(String inputStr){
        Bitmap bmp = null;
        try {
            byte[] decodedBytes = Base64.decode(inputStr, 0);
            // decodeByteArray returns null rather than throwing when the bytes are not a decodable
            // image.
            bmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;

    }

}
