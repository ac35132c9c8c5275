package com.welmerix.encryption;

import static org.junit.Assert.assertEquals;

import com.welmerix.SampleIB;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String decrypt(SampleIB keys, String enc, String iv) throws Exception {
		String plain = new File(folder.getRoot(), "plain.txt").getPath();
		Encryption.main(new String[] { "-d", enc, keys.sym, keys.priv, plain, iv });
		return new String(Files.readAllBytes(Paths.get(plain)));
	}

	@Test
	public void encryptedSampleDecryptsToTheSameText() throws Exception {
		SampleIB keys = new SampleIB(folder.getRoot());
		assertEquals(new String(Files.readAllBytes(Paths.get(SampleIB.IB))), decrypt(keys, keys.enc, keys.iv));
	}

	@Test
	public void textFillingTheLastBlockExactlyStillWritesTheIV() throws Exception {
		SampleIB keys = new SampleIB(folder.getRoot());
		// 32 hex characters of MD5, a newline and 479 characters fill one 512-character block.
		for (int length : new int[] { 479, 991 }) {
			StringBuilder text = new StringBuilder();
			while (text.length() < length)
				text.append("Keyword\tcricket\tx\tSports\n");
			text.setLength(length - 1);
			text.append('\n');
			File plain = folder.newFile();
			Files.write(plain.toPath(), text.toString().getBytes());
			String enc = new File(folder.getRoot(), "enc" + length).getPath();
			String iv = new File(folder.getRoot(), "iv" + length).getPath();
			Encryption.main(new String[] { "-e", plain.getPath(), keys.sym, keys.priv, enc, iv });
			assertEquals(text.toString(), decrypt(keys, enc, iv));
		}
	}
}
