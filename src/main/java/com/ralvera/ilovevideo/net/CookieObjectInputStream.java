/*
 * Reads serialized cookies back for SerializableCookieStore, swapping any class descriptor whose
 * name contains SerializableCookie for the descriptor of the SerializableCookie class loaded now,
 * so stored cookies deserialize into the current class.
 */
package com.ralvera.ilovevideo.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import unnamed.SerializableCookie;

final class CookieObjectInputStream extends ObjectInputStream {
    final SerializableCookieStore cookieStore;

    CookieObjectInputStream(SerializableCookieStore cookieStore, InputStream input)
            throws IOException {
        super(input);
        this.cookieStore = cookieStore;
    }

    /**
     * Runs once for each class descriptor in the stream, before the fields of that class's object
     * are read.
     */
    protected final ObjectStreamClass readClassDescriptor()
            throws IOException, ClassNotFoundException {
        ObjectStreamClass descriptor = super.readClassDescriptor();
        // Map any stored SerializableCookie class onto the current one
        if (descriptor.getName().contains("SerializableCookie"))
            descriptor = ObjectStreamClass.lookup(SerializableCookie.class);
        return descriptor;
    }
}
