/*
 * Encrypts a text file with a random AES key that is itself stored RSA-wrapped, and reverses the
 * process while checking an MD5 of the text. generateKeyPair must run first: it writes the RSA
 * public and private key files and the AES key encrypted under the public key. encrypt and decrypt
 * both unwrap that AES key with the private key file, then work on the text in 512-byte plaintext
 * records, each Base64-encoded to 704 chars, with the IV kept in its own Base64 file. The
 * plaintext carries a 32-char hex MD5 and a newline ahead of the text, which decrypt strips and
 * compares. main chooses key generation, -e or -d from its arguments.
 */
package com.welmerix.encryption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Encryption {
	private static final String ALGORITHM = "RSA";
    private static final String ALGORITHM_AES = "AES/CBC/PKCS5Padding";
    /**
     * AES key length in bits; 128 gives a 16-byte key, small enough to wrap in one RSA block of
     * the 2048-bit modulus used in generateKeyPair.
     */
    private static final int KEY_SIZE_AES = 128;
    
    private static final int BLOCK_SIZE = 1024;
    /**
     * Base64 length of one full encrypted record: a 512-byte plaintext slice gets a whole extra
     * 16-byte PKCS5 block, giving 528 bytes, and 528 / 3 * 4 = 704 chars. decrypt relies on this
     * to split the records, which encrypt writes with no separators.
     */
    private static final int BLOCK_SIZE_ENCRYPTED = 704;
    /**
     * Chunk size used when decrypt reads the wrapped key and IV streams into memory.
     */
    private static final int READ_CHUNK_SIZE = 100;

    /**
     * Rebuilds an RSA public key from two serialized BigIntegers, modulus then exponent, the order
     * saveToFile writes them; any read or key-spec failure is rethrown as a RuntimeException.
     */
    private static PublicKey readPublicKeyFromFile(String keyFileName) throws IOException {
        FileInputStream in = new FileInputStream(keyFileName);
        ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(in));
        try {
            BigInteger modulus = (BigInteger) oin.readObject();
            BigInteger exponent = (BigInteger) oin.readObject();
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory fact = KeyFactory.getInstance(ALGORITHM);
            PublicKey pubKey = fact.generatePublic(keySpec);
            return pubKey;
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            // Closing the object stream also closes the file stream beneath it.
            oin.close();
        }
    }
    
    /**
     * Same format as the public reader but with the private exponent. It closes the stream it is
     * given, so callers cannot read from keyFile afterwards.
     */
    private static PrivateKey readPrivateKeyFromFile(BufferedInputStream keyFile) throws IOException {
        ObjectInputStream oin = new ObjectInputStream(keyFile);
        try {
            BigInteger modulus = (BigInteger) oin.readObject();
            BigInteger exponent = (BigInteger) oin.readObject();
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, exponent);
            KeyFactory fact = KeyFactory.getInstance(ALGORITHM);
            PrivateKey privateKey = fact.generatePrivate(keySpec);
            return privateKey;
        } catch (Exception e) {
            throw new RuntimeException("Spurious serialisation error", e);
        } finally {
            oin.close();
        }    
    }
    
    /**
     * Writes the modulus then the exponent as serialized objects, the layout both key readers
     * expect.
     */
    private static void saveToFile(String fileName, BigInteger mod, BigInteger exp) throws IOException {
        ObjectOutputStream oout = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
        try {
            oout.writeObject(mod);
            oout.writeObject(exp);
        } catch (Exception e) {
            throw new IOException("Unexpected error", e);
        } finally {
            oout.close();
        }
    }
    
    /**
     * Both readers must yield the same text: readerPass1 is consumed only to hash it and
     * readerPass2 supplies the text that is encrypted, so any difference makes decrypt's hash
     * check fail. symmetricKeyFile holds the raw RSA-wrapped AES key and keyFile the private key;
     * outputFileName receives the Base64 records and ivFileName the Base64 IV.
     */
    public static void encrypt(BufferedReader readerPass2, 
    		BufferedReader readerPass1,
    		String symmetricKeyFile,
    		String keyFile,
    		String outputFileName,
    		String ivFileName)
    		throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
              InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        
        // Read contents of the file and write to buffer to compute contents of its hash
    	int blockLength = 512;
        int numberOfChars = -1;
        
    	char[] buffer = new char[blockLength];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
        Writer outputWriter = new OutputStreamWriter(outputStream, "UTF-8");
        
        while ((numberOfChars = readerPass1.read(buffer, 0, blockLength)) 
        		!= -1) {
            String line;
            // A short read copies only the chars actually read, so stale chars left from the
            // previous block are not hashed.
            if(numberOfChars<blockLength)
            {
                char newBuffer[] = new char[numberOfChars];
                for(int i=0;i<numberOfChars;i++)
                newBuffer[i] = buffer[i];
                line = new String(newBuffer);
            }
            else
                line = new String(buffer);
            outputWriter.write(line);
        }
        // Flushing pushes the encoder's buffered bytes into outputStream; without it the hash
        // would miss the tail of the text.
        outputWriter.flush();
        
        // Computing the contents of the file hash
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.reset();
        byte[] digestArray = digest.digest(outputStream.toByteArray());
        
        //converting byte array to Hexadecimal
        StringBuffer md5Hex = new StringBuffer();        
        for (int i = 0; i < digestArray.length; ++i) {
          // OR-ing 0x100 forces three hex digits so substring keeps two with a leading zero: byte
          // 0x0A becomes 0x10A, "10a", then "0a". Sixteen bytes give 32 hex chars.
          md5Hex.append(Integer.toHexString((digestArray[i] & 0xFF) | 0x100).substring(1,3));
        }
        
        OutputStream outRecord = new BufferedOutputStream(new FileOutputStream(outputFileName));
        OutputStream outRecordIV = new BufferedOutputStream(new FileOutputStream(ivFileName));
        BufferedInputStream keyFileBuffer = new BufferedInputStream(new FileInputStream(keyFile));
        
        // Reading the private key also closes keyFileBuffer.
        PrivateKey key = readPrivateKeyFromFile(keyFileBuffer);
        
        File file = new File(symmetricKeyFile);
		// Reads the whole wrapped key into an array sized by the file length; reads returning 0 or
		// -1 add nothing and the loop keeps trying until the array is full.
		byte[] result = new byte[(int)file.length()];
		InputStream input = 
    		new BufferedInputStream(new FileInputStream(file));
		int totalBytesRead = 0;
		while(totalBytesRead < result.length){
			int bytesRemaining = result.length - totalBytesRead;
			//input.read() returns -1, 0, or more :
			int bytesRead = input.read(result, totalBytesRead, bytesRemaining); 
			if (bytesRead > 0){
				totalBytesRead = totalBytesRead + bytesRead;
			}
		}
		input.close();
		
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Unwrapping with the private key yields the raw AES key bytes that generateKeyPair
		// encoded.
		byte[] decryptedCipher = cipher.doFinal(result);
		
		SecretKeySpec decryptedKey = new SecretKeySpec(decryptedCipher, "AES");
		cipher = Cipher.getInstance(ALGORITHM_AES);
		// No IV is passed, so the provider picks one at init; it is read back with getIV after the
		// records are written.
		cipher.init(Cipher.ENCRYPT_MODE, decryptedKey);
		
	    // Read MD5 contents first, then the file, and write them in records of blockLength bytes
        StringBuilder content = new StringBuilder(md5Hex).append('\n');
        buffer = new char[blockLength];
        while ((numberOfChars = readerPass2.read(buffer, 0, blockLength)) != -1)
            content.append(buffer, 0, numberOfChars);
        
        // Write the encrypted file records; every record but the last has the same encoded length
        byte[] plainText = content.toString().getBytes("UTF-8");
        // Each slice gets its own doFinal and so its own padding. Example: 1100 plaintext bytes
        // give slices of 512, 512 and 76, encrypting to 528, 528 and 80 bytes and encoding to 704,
        // 704 and 108 chars. Empty input still yields one 33-byte slice holding the header.
        for (int start = 0; start < plainText.length; start += blockLength)
        {
            byte[] cipherText = cipher.doFinal(plainText, start, Math.min(blockLength, plainText.length - start));
            byte[] encodedValue = Base64.encodeBase64(cipherText);
            outRecord.write(encodedValue);
        }
        outRecord.close();
        // Every block is encrypted with the same IV, so it is written once, whatever the length
        outRecordIV.write(Base64.encodeBase64(cipher.getIV()));
        outRecordIV.close();
    }
    
    /**
     * Expects the record file from encrypt and returns a reader over the recovered text without
     * its hash header, after checking that the MD5 of that text matches the header. If any of the
     * three streams is null the input reader is returned untouched. keyFile is closed by the key
     * reader; the other two are read to their end.
     */
    public static BufferedReader decrypt(BufferedReader reader,
    		BufferedInputStream symmetricKeyFile,
    		BufferedInputStream keyFile,
    		BufferedInputStream ivFile)
    		throws IOException, NoSuchAlgorithmException, 
    		NoSuchPaddingException, InvalidKeyException, 
    		IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
     
    	if(symmetricKeyFile == null) {
    		return reader;
    	}
    	if(keyFile == null) {
    		return reader;
    	}
    	
    	if(ivFile == null) {
    		return reader;
    	}
    	
    	PrivateKey key = readPrivateKeyFromFile(keyFile);
        
        // Collects the raw wrapped key in 100-byte chunks into a list until read reports no more
        // bytes, then copies it into an exact-size array for the RSA decrypt.
        byte[] result = new byte[READ_CHUNK_SIZE];
    	List<Byte> resultByte = new ArrayList<Byte>();
    	InputStream input = symmetricKeyFile;
        int bytesRead = READ_CHUNK_SIZE;
    	while(bytesRead > 0) {
    		bytesRead = input.read(result, 0, READ_CHUNK_SIZE);
    		if (bytesRead > 0){
    			for(int i = 0; i < bytesRead; i++) {
    				resultByte.add(result[i]);
    			}
    		}
    		else
    			break;
    	}
    	
    	int numBytes = resultByte.size();
    	result = new byte[numBytes];
    	for(int i = 0; i < result.length; i++)
    		result[i] = resultByte.get(i);
		
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decryptedCipher = cipher.doFinal(result);
		
		SecretKeySpec decryptedKey = new SecretKeySpec(decryptedCipher, "AES");
		
		// The IV file is gathered the same way, but it holds Base64 text and is decoded before
		// use.
		byte[] resultIV = new byte[READ_CHUNK_SIZE];
    	List<Byte> resultByteIV = new ArrayList<Byte>();
    	InputStream inputIV = ivFile;
        bytesRead = READ_CHUNK_SIZE;
        
    	while(bytesRead > 0) {
    		bytesRead = inputIV.read(resultIV, 0, READ_CHUNK_SIZE);
    		if (bytesRead > 0){
    			for(int i = 0; i < bytesRead; i++) {
    				resultByteIV.add(resultIV[i]);
    			}
    		}
    		else
    			break;
    	}
    	numBytes = resultByteIV.size();
    	resultIV = new byte[numBytes];
    	for(int i = 0; i < resultIV.length; i++)
    		resultIV[i] = resultByteIV.get(i);
    	byte[] decodedValueIV = Base64.decodeBase64(resultIV);
    	
    	
		cipher = Cipher.getInstance(ALGORITHM_AES);
    	// Uses the IV that encrypt saved; after each doFinal the cipher returns to this
    	// initialized state, so every record is decrypted from the same IV, matching how encrypt
    	// produced them.
    	cipher.init(Cipher.DECRYPT_MODE, decryptedKey, new IvParameterSpec(decodedValueIV));
        byte[] cipherText = null;
        boolean firstPass = true;
        // The plaintext starts with the 32 hex chars of its MD5 and a newline
        byte[] md5Sum = new byte[32];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
        char[] buffer = new char[BLOCK_SIZE_ENCRYPTED];
        int numberOfChars = -1;
        // Counts header bytes copied so far; once it reaches 32 the flag is cleared and later
        // records go straight to the output.
        int numBytesFilled = 0;
        // Each 704-char read is taken as one full record; a shorter read is handled as the final
        // record in the branch below.
        while ((numberOfChars = reader.read(buffer, 0, BLOCK_SIZE_ENCRYPTED)) != -1) {
            String line;
            if(numberOfChars<BLOCK_SIZE_ENCRYPTED)
            {
                // The short record is copied into a 704-char array, so chars past numberOfChars
                // are left as zero chars when the string is decoded.
                char newBuffer[] = new char[BLOCK_SIZE_ENCRYPTED];
                for(int i=0;i<numberOfChars;i++)
                    newBuffer[i] = buffer[i];
                line = new String(newBuffer);
                byte[] decodedValue = Base64.decodeBase64(line.getBytes());
                cipherText = cipher.doFinal(decodedValue);
                if(!firstPass || numBytesFilled >= 32)
                    outputStream.write(cipherText);
                else {
    		    	// Splits off the header: copies plaintext bytes 0 to 31 into md5Sum, skips
    		    	// byte 32, the newline, and writes the rest. Example: a 512-byte first record
    		    	// gives 32 hash bytes, one dropped newline and 479 text bytes.
    		    	int maxCharsSupported = cipherText.length >= 33 ? 33 : cipherText.length;
    		    	for(int bytePos = 0; bytePos < maxCharsSupported - 1; bytePos++, numBytesFilled++)
    		    		md5Sum[bytePos] = cipherText[bytePos];
    		    	if(numBytesFilled == 32)
    		    		firstPass = false;
                    int numRemainingBytes = cipherText.length - maxCharsSupported;
                    if(numRemainingBytes>0) {
                    	byte[] remainingValue = new byte[numRemainingBytes];
                    	for(int bytePos = maxCharsSupported; bytePos < cipherText.length; bytePos++)
                    		remainingValue[bytePos - maxCharsSupported] = cipherText[bytePos];
                    	outputStream.write(remainingValue);
                    }
                }
                // Skips the full-record code below, which repeats the same decrypt and header
                // handling for a 704-char read.
                continue;
            }
            else
                line = new String(buffer);
            byte[] decodedValue = Base64.decodeBase64(line.getBytes());
            cipherText = cipher.doFinal(decodedValue);
        	if(!firstPass || numBytesFilled >= 32)
                outputStream.write(cipherText);
        	else {
		    	int maxCharsSupported = cipherText.length >= 33 ? 33 : cipherText.length;
		    	for(int bytePos = 0; bytePos < maxCharsSupported - 1; bytePos++, numBytesFilled++)
		    		md5Sum[bytePos] = cipherText[bytePos];
		    	if(numBytesFilled == 32)
		    		firstPass = false;    		
                int numRemainingBytes = cipherText.length - maxCharsSupported;
                if(numRemainingBytes > 0) {
                	byte[] remainingValue = new byte[numRemainingBytes];
                	for(int bytePos = maxCharsSupported; bytePos < cipherText.length; bytePos++)
                		remainingValue[bytePos - maxCharsSupported] = cipherText[bytePos];
                	outputStream.write(remainingValue);
                }
        	}
        }
        
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.reset();
        // Hashes only the recovered text with the header excluded, the same bytes encrypt hashed
        // from readerPass1 when the text is unchanged.
        byte[] digestArray = digest.digest(outputStream.toByteArray());
        
        //converting byte array to Hexadecimal
        StringBuffer md5Hex = new StringBuffer();        
        for (int i = 0; i < digestArray.length; ++i) {
          md5Hex.append(Integer.toHexString((digestArray[i] & 0xFF) | 0x100).substring(1,3));
        }
        String md5SumString = new String(md5Sum, "UTF-8");
        
        // A mismatch prints both hex strings and is reported to the caller as BadPaddingException.
        if(!md5Hex.toString().equals(md5SumString)) {
        	System.out.println(md5Hex.toString() + " " + md5SumString);
        	throw new BadPaddingException("Incorrect Padding");
        }
        // The recovered bytes are decoded as UTF-8, the charset encrypt used for the plaintext.
        BufferedReader decryptedReader = new BufferedReader(
        		new InputStreamReader(new ByteArrayInputStream(outputStream.toByteArray()), "UTF-8"));
        return decryptedReader;
    }
    
    /**
     * Makes a new 128-bit AES key and a 2048-bit RSA pair, writes the AES key encrypted with the
     * public key as raw bytes to symmetricKeyFile, and saves each RSA key as modulus plus
     * exponent. Running it again overwrites all three files, so text encrypted before needs the
     * earlier files to decrypt.
     */
    public static void generateKeyPair(String publicKeyFile,
    		String privateKeyFile,
    		String symmetricKeyFile) throws IOException, NoSuchAlgorithmException, 
        InvalidKeySpecException,InvalidKeyException, NoSuchPaddingException, 
        IllegalBlockSizeException, BadPaddingException {
        
    	KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
    	keyGenerator.init(KEY_SIZE_AES);
    	Key key = keyGenerator.generateKey();
    	
    	KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(2048);
        KeyPair kp = generator.genKeyPair();
        KeyFactory fact = KeyFactory.getInstance(ALGORITHM);
        RSAPublicKeySpec pub = fact.getKeySpec(kp.getPublic(), 
          RSAPublicKeySpec.class);
        RSAPrivateKeySpec priv = fact.getKeySpec(kp.getPrivate(), 
          RSAPrivateKeySpec.class);
        
        // The public key is rebuilt from its spec and used to wrap the AES key's encoded bytes.
        PublicKey publicKey = fact.generatePublic(pub);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] cipherText = cipher.doFinal(key.getEncoded());
        OutputStream outRecord = new BufferedOutputStream(new FileOutputStream(symmetricKeyFile));
        outRecord.write(cipherText);
        outRecord.close();

        saveToFile(publicKeyFile, pub.getModulus(),
          pub.getPublicExponent());
        saveToFile(privateKeyFile, priv.getModulus(),
          priv.getPrivateExponent());    	
    }

    /**
     * Three arguments name the public key, private key and wrapped-key files for generateKeyPair.
     * Otherwise args[0] is -e or -d, args[1] the input, args[2] the wrapped AES key, args[3] the
     * private key, args[4] the output and args[5] the IV file. Errors, including too few
     * arguments, are only printed.
     */
    public static void main(String[] args) {
    	
    	if(args.length == 3) {
    		
    		String publicKeyFile = args[0];
    		String privateKeyFile = args[1];
    		String encryptedSymmetricKeyFile = args[2];
			
		    try {
				Encryption.generateKeyPair(publicKeyFile, 
				privateKeyFile, 
				encryptedSymmetricKeyFile);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
    	} else {		    
		    try
		    {
		    	BufferedReader decryptedReader = null;
	    		String operation = args[0];
	    		// The input is opened twice because encrypt reads it once to hash and once to
	    		// encrypt; for -d only the first reader is used.
	    		BufferedReader reader = new BufferedReader(new FileReader(args[1]));
	    		BufferedReader reader2 = new BufferedReader(new FileReader(args[1]));
	    		
	    		if(operation.equalsIgnoreCase("-e")) {
	    			
	    			encrypt(reader,
	    				reader2,
	    				args[2], 
	    				args[3], 
	    				args[4],
	    				args[5]);
	    		
	    		} else if(operation.equalsIgnoreCase("-d")) {
	    			
	    			BufferedInputStream symmetricFileBuffer = new BufferedInputStream(new FileInputStream(args[2]));
		    		BufferedInputStream keyFileBuffer = new BufferedInputStream(new FileInputStream(args[3]));
		    		// args[4] is not opened here because it names the output file written below.
		    		BufferedInputStream ivFileBuffer = new BufferedInputStream(new FileInputStream(args[5]));
		    		decryptedReader = decrypt(reader,
	    					symmetricFileBuffer, 
    	    	    		keyFileBuffer, 
    	    	    		ivFileBuffer);
                    String line = null;
                    FileWriter outRecord = new FileWriter(args[4]);
                    // Writing line by line with a newline after each turns every line ending into
                    // a newline and always ends the last line with one.
                    while((line = decryptedReader.readLine()) != null) {
                        outRecord.write(line);
                        outRecord.write("\n");
                    }
                    outRecord.close();
	    		}
		    } catch(Exception e) {
		    	System.out.println(e.getMessage());
		    }
    	}
    }
}
