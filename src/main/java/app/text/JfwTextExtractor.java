package app.text;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

// Text of an Ichitaro document (.jtd, .jfw): an OLE2 compound file whose
// "DocumentText" stream holds the text as UTF-16LE characters mixed with
// control codes
public class JfwTextExtractor
{
	private static final String textStream = "DocumentText";

	// control codes and special characters of the text, with their replacement
	public static ArrayList getDictionary()
	{
		// Codes are four hex digits, parsed base 16 by toCodeMap; a later entry with the same code
		// replaces the earlier one.
		ArrayList dictionary = new ArrayList();
		dictionary.add(new String[] { "0009", "\t" }); // tab
		dictionary.add(new String[] { "000A", "\n" }); // line break
		dictionary.add(new String[] { "000C", "\n" }); // page break
		dictionary.add(new String[] { "000D", "\n" }); // paragraph end
		dictionary.add(new String[] { "3000", " " }); // ideographic space
		return dictionary;
	}

	private static Map toCodeMap(ArrayList dictionary)
	{
		Map codeMap = new HashMap();
		for (Object entry : dictionary)
		{
			String[] pair = (String[]) entry;
			codeMap.put(Integer.parseInt(pair[0], 16), pair[1]);
		}
		return codeMap;
	}

	// Decode the characters: mapped codes from the dictionary, other control
	// codes and private-use (external) characters are left out
	private static String decodeText(byte[] data, Map codeMap)
	{
		StringBuilder result = new StringBuilder();
		// Whole byte pairs only; an odd last byte is ignored.
		for (int i = 0; i + 1 < data.length; i += 2)
		{
			// Little-endian: the bytes 0x42 0x30 give the code 0x3042.
			int code = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
			// Dictionary codes come first, so a mapped control code such as 0x000D is not dropped
			// below.
			if (codeMap.containsKey(code))
				result.append((String) codeMap.get(code));
			else if (code < 0x20 || code == 0x7F || (code >= 0xE000 && code <= 0xF8FF) || code == 0xFFFF)
				continue;
			else
				result.append((char) code);
		}
		return result.toString();
	}

	// Extract the text as lines
	public static String extractText(String path, ArrayList dictionary) throws IOException
	{
		// Opened read-only; the finally below closes it even if the stream is missing.
		POIFSFileSystem fs = new POIFSFileSystem(new File(path), true);
		try
		{
			InputStream in = fs.getRoot().createDocumentInputStream(textStream);
			byte[] data = IOUtils.toByteArray(in);
			in.close();

			StringBuilder result = new StringBuilder();
			// Blank lines are dropped and each kept line ends with "\n": "a\n\n b" gives "a\n
			// b\n"; mapping 0x3000 to a space lets trim() blank lines of ideographic spaces too.
			for (String line : decodeText(data, toCodeMap(dictionary)).split("\n"))
			{
				if (!line.trim().isEmpty())
					result.append(line).append("\n");
			}
			return result.toString();
		}
		finally
		{
			fs.close();
		}
	}
}
