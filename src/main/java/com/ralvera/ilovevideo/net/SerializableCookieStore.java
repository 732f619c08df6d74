/*
 * Stores cookies as text by Java-serializing each SerializableCookie and Base64-encoding the
 * bytes. Decoding reverses this through CookieObjectInputStream, which maps stored class
 * descriptors onto the current SerializableCookie class.
 */
package com.ralvera.ilovevideo.net;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.apache.http.cookie.Cookie;

import unnamed.Base64Codec;
import unnamed.BaseCookieStore;
import unnamed.SerializableCookie;

//一个可以进行序列化的Cookie存储器
final class SerializableCookieStore extends BaseCookieStore {
    public SerializableCookieStore(Context context) {
        super(context);
    }

    @Override
    //序列化cookie
    protected final String encodeCookie(SerializableCookie cookie) {
        // A write failure is printed, and the bytes written up to that point are still encoded and
        // returned.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            new ObjectOutputStream(stream).writeObject(cookie);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(Base64Codec.encode(stream.toByteArray()));
    }


    //反序列化cookie
    protected final Cookie decodeCookie(String encoded)
    {
        // Turns the Base64 text back into the serialized bytes that encodeCookie produced.
        byte[] bytes = Base64Codec.decode(encoded);
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        try
        {
            // The stream's top-level object must be a SerializableCookie; the cookie it wraps is
            // returned.
            Cookie cookie = ((SerializableCookie)new CookieObjectInputStream(this, input).readObject()).getCookie();
            return cookie;
        }
        catch (OptionalDataException e)
        {
            e.printStackTrace();

        }
        catch (StreamCorruptedException e)
        {
            e.printStackTrace();

        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();

        }
        catch (IOException e)
        {
            e.printStackTrace();

        }

        // Reached only after one of the read failures above was printed, so callers get null
        // instead of a cookie.
        return null;
    }

}
