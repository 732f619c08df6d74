/*
 * Collects a multipart/form-data body in one in-memory byte buffer: each addPart appends a
 * boundary line, part headers and content, and the closing boundary is added only when the body is
 * measured or written. getContentLength, getContent and writeTo all derive from that same buffer
 * plus the closing bytes, so the reported length matches what is sent. Because writing does not
 * consume the buffer, the entity can be sent again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A multipart/form-data body built in memory: text parts and file parts, closed by the final
 * boundary when written.
 */
final class MultipartBuilder extends AbstractHttpEntity
{
	/**
	 * Dashes plus the creation time in hex, so a clock value of 255 gives "----------ff"; part
	 * contents are not checked for this text.
	 */
	private final String boundary = "----------" + Long.toHexString(System.currentTimeMillis());
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	MultipartBuilder()
	{
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	final void addPart(String key, String value)
	{
		// Key and value go in as given, without escaping; the value ends with CRLF before the next
		// boundary line.
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
	}

	final void addPart(String key, String fileName, InputStream stream)
	{
		addPart(key, fileName, stream, "application/octet-stream");
	}

	final void addPart(String key, String fileName, InputStream stream, String contentType)
	{
		// Copies the whole stream into the buffer in 4 KB reads and then closes it; an IOException
		// is only printed, and the part keeps the bytes read so far.
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: " + contentType + "\r\n\r\n");
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = stream.read(buffer)) != -1) out.write(buffer, 0, count);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This CRLF ends the part's content so the next "--boundary" starts on a line of its own.
		write("\r\n");
	}

	private void write(String text)
	{
		byte[] bytes;
		try {
			// UTF-8 is used so non-ASCII keys and values match the charset declared in text parts;
			// the fallback is the platform's default charset.
			bytes = text.getBytes("UTF-8");
		} catch (IOException e) {
			bytes = text.getBytes();
		}
		out.write(bytes, 0, bytes.length);
	}

	private byte[] closing()
	{
		return ("--" + boundary + "--\r\n").getBytes();
	}

	public final long getContentLength()
	{
		// Adds the buffered parts and the closing line, the exact bytes writeTo sends.
		return out.size() + closing().length;
	}

	public final InputStream getContent() throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeTo(body);
		return new ByteArrayInputStream(body.toByteArray());
	}

	public final void writeTo(OutputStream outstream) throws IOException
	{
		out.writeTo(outstream);
		outstream.write(closing());
	}

	public final boolean isRepeatable()
	{
		// True because writeTo copies the buffer without draining it.
		return true;
	}

	public final boolean isStreaming()
	{
		return false;
	}
}
