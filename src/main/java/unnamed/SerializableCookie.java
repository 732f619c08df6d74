package unnamed;

import java.io.Serializable;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Only the cookie reference is held, and both fields are transient, so no cookie data is written
 * when serialized.
 */
public class SerializableCookie
    implements Serializable
{

    public SerializableCookie(Cookie cookie)
    {
        this.cookie = cookie;
    }

    /**
     * Prefers clientCookie when set. After deserialization both fields are null, so this returns
     * null.
     */
    public final Cookie getCookie()
    {
        Cookie cookie = this.cookie;
        if(clientCookie != null)
            cookie = clientCookie;
        return cookie;
    }

    private transient BasicClientCookie clientCookie;
    private final transient Cookie cookie;
}
