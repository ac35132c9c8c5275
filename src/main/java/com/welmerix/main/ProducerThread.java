package com.welmerix.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * Turns each input line into a Record on the work queue, then ends the stream with one poison
 * record.
 */
class ProducerThread implements Runnable {

  private BufferedReader inRecordReader;
  private BlockingQueue<Record> workUnitQueue;

  public ProducerThread ( BufferedReader inRecordReader, BlockingQueue<Record> workUnitQueue ) {
    this.inRecordReader = inRecordReader;
    this.workUnitQueue = workUnitQueue;
  }

  public void run() {
    String line;
    try {
      try {
        while ( ( line = inRecordReader.readLine() ) != null ) {
          Record record = new Record();
          // A short line or a non-numeric tonnage is echoed and skipped, as Main does.
          try {
            record.readInputRecord( line );
          } catch ( RuntimeException e ) {
            System.out.println( line );
            continue;
          }
          workUnitQueue.put( record );
        }
      } catch ( IOException e ) {
        // A read error still ends the stream, so the workers stop.
        e.printStackTrace();
      }
      //put the poison object to kill worker threads
      Record record = new Record();
      // One poison record is enough, because every worker puts it back for the others.
      workUnitQueue.put( record );
    } catch ( InterruptedException e ) {
      e.printStackTrace();
    }
  }
}
