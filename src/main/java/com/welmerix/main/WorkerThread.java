package com.welmerix.main;

import java.util.concurrent.BlockingQueue;

/**
 * Takes records, categorizes them in place and passes them on, until it sees the poison record.
 */
class WorkerThread implements Runnable {

  private BlockingQueue<Record> workUnitQueue;
  private BlockingQueue<Record> resultUnitQueue;
  private TrafficCategorization trafficCategorization;

  public WorkerThread ( TrafficCategorization trafficCategorization, BlockingQueue<Record> workUnitQueue, BlockingQueue<Record> resultUnitQueue ) {
    this.workUnitQueue = workUnitQueue;
    this.resultUnitQueue = resultUnitQueue;
    this.trafficCategorization = trafficCategorization;
  }

  public void run() {
    while ( true ) {
      try {
        Record record = workUnitQueue.take();
        // The poison record goes back on the work queue so every other worker also sees it. It is
        // also forwarded once per worker so the consumer can count finished workers.
        if ( record.isPoison() ) {
          //put a poison object to other threads and come out of loop
          workUnitQueue.put( record );

          //put the same object to the result unit queue so that the consumer to know that thread has finished job
          resultUnitQueue.put( record );
          break;
        }
        // One TrafficCategorization is shared by all workers, so process must tolerate concurrent
        // calls. Its result is ignored.
        trafficCategorization.process( record.getInRecord(), record.getOutRecord() );
        resultUnitQueue.put( record );
      } catch ( InterruptedException e ) {
        // An interrupt is only logged, and the loop keeps taking records.
        System.err.println( "InterruptedException " + e );
      }
    }
  }
}
