/*
 * Wraps an HTTP client cookie so it can be written with Java serialization. The cookie's name,
 * value, comment, domain, expiry date, path, version and secure flag are written, and read back in
 * the same order into a new BasicClientCookie. No other cookie attributes are carried over.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Both fields are transient: writeObject writes the cookie's own fields, and readObject builds
 * clientCookie from them.
 */
public class SerializableCookie
    implements Serializable
{

    public SerializableCookie(Cookie cookie)
    {
        this.cookie = cookie;
    }

    /**
     * Prefers clientCookie when set, so after deserialization this returns the restored cookie.
     */
    public final Cookie getCookie()
    {
        Cookie cookie = this.cookie;
        if(clientCookie != null)
            cookie = clientCookie;
        return cookie;
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        // Version and the secure flag are written as primitives, so readObject must use readInt
        // and readBoolean at the same positions.
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Arguments are evaluated left to right, so the first object read becomes the name and the
        // second the value, matching writeObject; a null expiry date comes back as null.
        clientCookie = new BasicClientCookie((String)in.readObject(), (String)in.readObject());
        clientCookie.setComment((String)in.readObject());
        clientCookie.setDomain((String)in.readObject());
        clientCookie.setExpiryDate((Date)in.readObject());
        clientCookie.setPath((String)in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }

    private transient BasicClientCookie clientCookie;
    private final transient Cookie cookie;
}
