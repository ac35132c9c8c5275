package com.welmerix.main;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * threadCount must equal the number of producers, each sending one poison record; with fewer, run
 * never returns. The writer is neither flushed nor closed here.
 */
class ConsumerThread implements Runnable{

	private FileWriter outRecordWriter;
	private BlockingQueue<Record> resultUnitQueue;
	private int threadCount;
	
	public ConsumerThread(FileWriter outRecordWriter, BlockingQueue<Record> resultUnitQueue, int threadCount) {
		this.outRecordWriter = outRecordWriter;
		this.resultUnitQueue = resultUnitQueue;
		this.threadCount = threadCount;
	}

	@Override
	public void run() {
		int count = 0;
		while(true){
			try {
				Record resultRecord = resultUnitQueue.take();
				// Stop once every producer thread has sent its poison record
				if(resultRecord.isPoison()){
					count++;
					if(count == threadCount)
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
