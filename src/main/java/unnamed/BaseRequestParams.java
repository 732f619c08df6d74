/*
 * Collects request parameters as text pairs and as file parts, and turns them into an HTTP entity,
 * a URL-encoded string or a readable string. Each kind lives in a ConcurrentHashMap keyed by
 * parameter name, so a name holds at most one value per kind, and removeParam clears a name from
 * both maps. buildEntity switches on fileParams: if it has any entry, the body is multipart with
 * every text pair and file part; otherwise it is a UTF-8 form entity built from getNameValuePairs.
 * Map iteration order is unspecified, so the order of parts and pairs is unspecified too.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class BaseRequestParams
{

    public ConcurrentHashMap stringParams;
    /**
     * Keyed by part name with FileParam values; buildEntity and toString read it.
     */
    protected ConcurrentHashMap fileParams;
    /**
     * UTF-8 is a charset every Java platform must support, so the encoding catch in buildEntity is
     * not expected to run.
     */
    private static String charset = "UTF-8";
 
    public BaseRequestParams()
    {
        stringParams = new ConcurrentHashMap();
        fileParams = new ConcurrentHashMap();
    }
 
    public final String getParam(String s)
    {
        // ConcurrentHashMap.get throws NullPointerException for a null key, and an absent key
        // returns null.
        return (String)stringParams.get(s);
    }
 
    public final void putParam(String s, String s1)
    {
        // A pair with a null key or value is dropped, because ConcurrentHashMap would throw
        // NullPointerException on it; putting an existing key replaces its value.
        if(s == null || s1 == null)
            return;
        else
        {
            stringParams.put(s, s1);
            return;
        }
    }
 
    final HttpEntity buildEntity()
    {
        HttpEntity entity = null;
        // Example: one text pair and one file param with a stream give a multipart body with two
        // parts, while a file param whose stream is null still forces multipart but adds only the
        // text parts.
        if(!fileParams.isEmpty())
        {
        	MultipartBuilder multipartEntity  = new MultipartBuilder();
            for(Map.Entry entry : (Set<Map.Entry>) stringParams.entrySet())
                multipartEntity.addPart((String)entry.getKey(),(String)entry.getValue());
 
            for(Map.Entry entry : (Set<Map.Entry>) fileParams.entrySet())
            {
                FileParam fileparam = (FileParam)entry.getValue();
                // parts without a stream are skipped
                if(fileparam.stream == null)
                    continue;
                // A null file name is sent as "nofilename"; a non-null content type selects the
                // four-argument addPart, otherwise the three-argument one is used.
                if(fileparam.contentType != null)
                    multipartEntity.addPart((String)entry.getKey(), fileparam.fileName != null ? fileparam.fileName : "nofilename", fileparam.stream, fileparam.contentType);
                else
                    multipartEntity.addPart((String)entry.getKey(), fileparam.fileName != null ? fileparam.fileName : "nofilename", fileparam.stream);
            }
 
            entity = multipartEntity;
        } else
        {
            try
            {
                entity = new UrlEncodedFormEntity(getNameValuePairs(), charset);
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                // When encoding fails, entity stays null and null is returned.
                unsupportedencodingexception.printStackTrace();
            }
        }
        return entity;
    }
 
    public final void removeParam(String s)
    {
        stringParams.remove(s);
        fileParams.remove(s);
    }
 
    public final List getNameValuePairs()
    {
        java.util.List list = new LinkedList();
        java.util.Map.Entry entry;
        // The body takes the next entry and the update clause adds its pair, so each entry yields
        // one BasicNameValuePair; an empty map yields an empty list.
        for(Iterator iterator = stringParams.entrySet().iterator(); iterator.hasNext(); list.add(new BasicNameValuePair((String)entry.getKey(), (String)entry.getValue())))
            entry = (java.util.Map.Entry)iterator.next();
 
        return list;
    }
 
 
    public final String encodeParams()
    {
        // Pairs are form-encoded and joined with &, so a=1 and b=x y become a=1&b=x+y, in map
        // order.
        return URLEncodedUtils.format(getNameValuePairs(), charset);
    }
 
    @Override
    public String toString()
    {
        // Unlike encodeParams, nothing is encoded and file parts show FILE instead of their
        // content: {a=1} plus file f gives a=1&f=FILE, with & added only once the builder already
        // holds text.
        StringBuilder stringbuilder = new StringBuilder();
        java.util.Map.Entry entry;
        for(Iterator iterator = stringParams.entrySet().iterator(); iterator.hasNext(); stringbuilder.append((String)entry.getValue()))
        {
            entry = (java.util.Map.Entry)iterator.next();
            if(stringbuilder.length() > 0)
                stringbuilder.append("&");
            stringbuilder.append((String)entry.getKey());
            stringbuilder.append("=");
        }
 
        for(Iterator iterator2 = fileParams.entrySet().iterator(); iterator2.hasNext();)
        {
            java.util.Map.Entry entry1 = (java.util.Map.Entry)iterator2.next();
            if(stringbuilder.length() > 0)
                stringbuilder.append("&");
            stringbuilder.append((String)entry1.getKey());
            stringbuilder.append("=");
            stringbuilder.append("FILE");
        }
 
        return stringbuilder.toString();
    }
}
