/*
 * Encrypts and decrypts through Encryption's command line and its encrypt and decrypt methods,
 * using keys that SampleIB makes in a temporary folder. Round trips cover the sample IB, texts
 * that end exactly on 512-character blocks, and non-ASCII text with a surrogate pair. A second key
 * set must fail with BadPaddingException, and failures on bad paths must be printed rather than
 * thrown.
 */
package com.welmerix.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welmerix.SampleIB;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.BadPaddingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The "-d" argument order is input, symmetric key, private key, plaintext output, then IV. The
	 * result is read back in the platform charset.
	 */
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
			// Cuts the repeated record so the text is exactly length characters and still ends in
			// a newline.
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

	/**
	 * decrypt takes the keys and the IV as streams, so each is opened fresh.
	 */
	private static BufferedInputStream stream(String file) throws Exception {
		return new BufferedInputStream(new FileInputStream(file));
	}

	@Test
	public void nonAsciiTextRoundTripsAndAnotherKeySetCannotOpenIt() throws Exception {
		SampleIB keys = new SampleIB(folder.newFolder());
		// Two-byte characters throughout, and a surrogate pair across the first 512-character read.
		StringBuilder text = new StringBuilder();
		while (text.length() < 511)
			text.append("Keyword\tcaf\u00e9\tx\tSports\n");
		text.setLength(511);
		text.append("\ud83d\ude00\n");
		for (int i = 0; i < 40; i++)
			text.append("Keyword\tcaf\u00e9\tx\tSports\n");
		String enc = new File(folder.getRoot(), "text.enc").getPath();
		String iv = new File(folder.getRoot(), "text.iv").getPath();
		// Two separate readers over the same text are passed, one per reader argument.
		Encryption.encrypt(new BufferedReader(new StringReader(text.toString())),
				new BufferedReader(new StringReader(text.toString())), keys.sym, keys.priv, enc, iv);
		BufferedReader reader = Encryption.decrypt(new BufferedReader(new FileReader(enc)), stream(keys.sym), stream(keys.priv), stream(iv));
		StringBuilder decrypted = new StringBuilder();
		// Reads char by char until -1 to collect the whole decrypted text.
		for (int c; (c = reader.read()) != -1;)
			decrypted.append((char) c);
		assertEquals(text.toString(), decrypted.toString());

		// A fresh key set in another folder, so decryption must throw instead of returning text.
		SampleIB other = new SampleIB(folder.newFolder());
		assertThrows(BadPaddingException.class, () -> Encryption.decrypt(new BufferedReader(new FileReader(enc)),
				stream(other.sym), stream(other.priv), stream(iv)));
	}

	@Test
	public void failuresArePrinted() throws Exception {
		String missing = new File(folder.getRoot(), "missing.txt").getPath();
		// output rethrows any exception, so passing requires main to catch the missing-input
		// failure and print a message containing the path.
		String printed = SampleIB.output(() -> Encryption.main(new String[] { "-e", missing, "s", "p", "e", "i" }));
		assertTrue(printed, printed.contains(missing));
		// The parent of this path is a file, not a folder, so writing keys in three-argument mode
		// must fail and print the path.
		String noDir = new File(missing, "pub.key").getPath();
		printed = SampleIB.output(() -> Encryption.main(new String[] { noDir, noDir + "2", noDir + "3" }));
		assertTrue(printed, printed.contains(noDir));
	}
}
