/* Part of the stand-in backend: reads a multipart/form-data body into fields and files. */
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Multipart {

	static void parse(byte[] body, String contentType, Map<String, String> form, Map<String, byte[]> files) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int pos = text.indexOf(boundary);
		while (pos >= 0) {
			int start = pos + boundary.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf(boundary, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = text.substring(start, headEnd);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			byte[] data = text.substring(headEnd + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				String key = name + ":" + fileName;
				files.put(files.containsKey(key) ? key + ":" + files.size() : key, data);
			} else if (name != null) {
				form.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String name) {
		// This finds only quoted values after a space or semicolon, so a bare token value, which
		// the Content-Disposition grammar allows, reads as null here.
		String mark = " " + name + "=\"";
		int i = head.indexOf(mark);
		if (i < 0) {
			mark = ";" + name + "=\"";
			i = head.indexOf(mark);
		}
		if (i < 0) {
			return null;
		}
		int end = head.indexOf('"', i + mark.length());
		return head.substring(i + mark.length(), end);
	}
}
