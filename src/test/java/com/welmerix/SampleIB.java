package com.welmerix;

import com.welmerix.encryption.Encryption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Keys made and the sample IB encrypted the way the README does it, in a folder of the test's.
 */
public class SampleIB {
	public static final String IB = "examples/ib.txt";
	public static final String RECORDS = "examples/records.txt";

	public final String pub, priv, sym, enc, iv;

	public SampleIB(File dir) {
		pub = new File(dir, "pub.key").getPath();
		priv = new File(dir, "priv.key").getPath();
		sym = new File(dir, "sym.key").getPath();
		enc = new File(dir, "ib.enc").getPath();
		iv = new File(dir, "iv.txt").getPath();
		Encryption.main(new String[] { pub, priv, sym });
		Encryption.main(new String[] { "-e", IB, sym, priv, enc, iv });
	}

	public interface Program {
		void run() throws Exception;
	}

	/**
	 * What the program prints on standard output.
	 */
	public static String output(Program program) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
}
