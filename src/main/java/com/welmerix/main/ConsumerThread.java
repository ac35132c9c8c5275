package com.welmerix.main;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * workerCount must equal the number of workers, each sending one poison record; with fewer, run
 * never returns. The writer is neither flushed nor closed here.
 */
class ConsumerThread implements Runnable{

	private FileWriter outRecordWriter;
	private BlockingQueue<Record> resultUnitQueue;
	private int workerCount;
	
	public ConsumerThread(FileWriter outRecordWriter, BlockingQueue<Record> resultUnitQueue, int workerCount) {
		this.outRecordWriter = outRecordWriter;
		this.resultUnitQueue = resultUnitQueue;
		this.workerCount = workerCount;
	}

	@Override
	public void run() {
		int count = 0;
		while(true){
			try {
				Record resultRecord = resultUnitQueue.take();
				// Stop once every worker thread has sent its poison record
				if(resultRecord.isPoison()){
					count++;
					if(count == workerCount)
						return;
				}
				else{
					outRecordWriter.write(resultRecord.getOutputLine());
				}
			} catch (InterruptedException e) {
				// An interrupt is printed and taking continues.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
}
}
