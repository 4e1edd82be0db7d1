/*
 * Extracts text from a binary file that stores two-byte JIS characters in fields and records
 * separated by comma-letter control codes. extractText reads the whole file and locates the first
 * record marker at or after offset 0x200. parseRecords then splits the bytes into records of
 * decoded fields, and extractText joins each record into a tab-separated line.
 */
package app.text;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JisTextExtractor
{
	// Mapping hexadecimal JIS to Unicode
	private static final Map codeMap = new HashMap();
	/**
	 * Keys are the four upper-case hex digits built in decodeJisChar. A key present here is used
	 * instead of EUC-JP decoding.
	 */
	static
	{
		codeMap.put("2F3E", "\u3010"); // 【
		codeMap.put("2F3F", "\u3011"); // 】
		codeMap.put("2F38", "\u300a"); // 《
		codeMap.put("2F39", "\u300b"); // 》
		codeMap.put("2F2B", "\u203b"); // ※
		codeMap.put("2A4F", "\u3232"); // ㈲
		codeMap.put("2A55", "\u3231"); // ㈱
		codeMap.put("287A", "\u25a0"); // ■
		
	}

	// Convert a two-byte JIS code to Unicode from codeMap, or decode it as EUC-JP otherwise
	private static String decodeJisChar(int high, int low)
	{
		String hexCode = String.format("%02X%02X", high, low);

		if (codeMap.containsKey(hexCode))
			return (String) codeMap.get(hexCode);

		// Setting the high bit on both bytes gives the pair's EUC-JP form, e.g. high byte 0x30
		// becomes 0xB0.
		byte[] jisBytes = new byte[] { (byte)(high | 0x80), (byte)(low | 0x80) };
		try
		{
			String decoded = new String(jisBytes, "EUC-JP");
			if (decoded.equals("\u3000"))// ideographic space
				return " ";
			return decoded;
		}
		catch (Exception e)
		{
			// Reached only if decoding throws; the raw code is then kept in brackets.
			return String.format("[%02X%02X]", high, low);
		}
	}

	/**
	 * Returns the first ',' followed by 'A', 'C' or 'F' at or after startOffset, or startOffset
	 * itself when there is none. A file shorter than startOffset therefore yields no records.
	 */
	private static int findRecordStart(byte[] data, int startOffset)
	{
		for (int i = startOffset; i < data.length - 1; i++)
		{
			if (data[i] == 0x2C && (data[i + 1] == 0x41 || data[i + 1] == 0x43 ||  data[i + 1] == 0x46))
				return i;
		}
		return startOffset;
	}

	// Split the data into records of fields
	private static List parseRecords(byte[] data, int startOffset)
	{
		List records = new ArrayList();
		List currentRecord = new ArrayList();
		StringBuilder currentField = new StringBuilder();

		int i = startOffset;
		int length = data.length;

		while (i < length - 1)
		{
			int b1 = data[i] & 0xFF;
			int b2 = data[i + 1] & 0xFF;
			
			if (b1 == 0x2C && b2 >= 0x40 && b2 <= 0x7A) // control code: ',' followed by a letter
			{
				char header = (char) b2;

				// 'F' closes the record, dropping an empty last field and never adding an empty
				// record. 'f' closes a field and keeps it even when empty, so columns stay
				// aligned. Other letters are skipped.
				if (header == 'F')
				{
					String field = currentField.toString().trim();
					if (!field.isEmpty())
						currentRecord.add(field);
					if (!currentRecord.isEmpty())
					{
						records.add(currentRecord);
						currentRecord = new ArrayList();
					}
					currentField = new StringBuilder();
				}
				else if (header == 'f')
				{
					String field = currentField.toString().trim();
					currentRecord.add(field);
					currentField = new StringBuilder();
				}

				// skip the control code
				i += 2;
				continue;
			}

			// A NUL advances by one byte so that the two-byte pairs stay aligned.
			if (b1 == 0x00) // NULL
			{
				i += 1;
				continue;
			}

			// two-byte JIS character
			if (b1 >= 0x21 && b1 <= 0x7E && b2 >= 0x21 && b2 <= 0x7E && b1 != 0x2C)
			{
				currentField.append(decodeJisChar(b1, b2));
				i += 2;
				continue;
			}

			// Any other byte, including a ',' not followed by a control letter, is skipped on its
			// own. A final unpaired byte is never read.
			i++;
		}

		// flush the last field
		if (currentField.length() > 0)
		{
			String field = currentField.toString().trim();
			if (!field.isEmpty())
				currentRecord.add(field);
		}

		// check last record
		if (!currentRecord.isEmpty())
			records.add(currentRecord);

		return records;
	}

	// Extract the records as tab-separated lines
	public static String extractText(String path) throws IOException
	{
		Path filePath = new File(path).toPath();
		byte[] data = Files.readAllBytes(filePath);

		int startOffset = findRecordStart(data, 0x200);
		List records = parseRecords(data, startOffset);

		StringBuilder result = new StringBuilder();

		for (List record : (List<List>) records)
		{
			String line = String.join("\t", record);
			// A record whose joined text is only whitespace produces no line.
			if (!line.trim().isEmpty())
			{
				result.append(line).append("\n");
			}
		}

		return result.toString();
	}
}
