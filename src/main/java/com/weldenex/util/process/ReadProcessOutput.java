/*
 * Runs an external command and streams its output to a listener. startProcess launches the process
 * and wraps the listener in an OutputListenerGuard. Stdout and stderr are each read line by line
 * on their own job processor, and every line becomes a job on one shared listener processor;
 * stderr lines arrive as error strings. When both streams end, ConsumerBulk waits for the process
 * and queues the exit event behind the lines already queued. stopProcess destroys the process,
 * sends exit -1 and disposes the guard so later events are dropped.
 */
package com.weldenex.util.process;

import com.weldenex.log.Logger;
import com.weldenex.util.StringUtil;
import com.weldenex.util.Utf8Stream;
import com.weldenex.util.async.IJobExceptionHandler;
import com.weldenex.util.async.WaitFor;
import com.weldenex.util.async.impl.JobProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

public class ReadProcessOutput {
    private static final Logger LOG = Logger.getInstance("com.weldenex.util.process.ReadProcessOutput");
    private String[] myCmd;
    private ReadProcessOutputImpl myImpl;

    /**
     * Job that delivers one output line to the listener when the listener processor runs it.
     */
    class OutputString implements Runnable {
        private String myString;
        private ProcessOutputListener myListener;

        public OutputString(ProcessOutputListener listener, String string) {
            myListener = listener;
            myString = string;
        }

        public void run() {
            myListener.onOutputString(myString);
        }

    }

    /**
     * Job that delivers one exception to the listener on the listener processor.
     */
    class OutputException implements Runnable {
        private Throwable myException;
        private ProcessOutputListener myListener;

        public OutputException(ProcessOutputListener listener, Throwable exception) {
            myListener = listener;
            myException = exception;
        }

        public void run() {
            myListener.onException(myException);
        }

    }

    /**
     * Reads one stream line by line: each run reads a single line and requeues itself, so reading
     * goes on as a chain of jobs on this consumer's own processor.
     */
    class StreamConsumer implements Runnable, IJobExceptionHandler {
        private BufferedReader myReader;
        private JobProcessor myJobProcessor;
        private JobProcessor myListenerProcessor;
        private ProcessOutputListener myListener;
        private Runnable myOnStreamEnd;

        public StreamConsumer(InputStream stream, JobProcessor liestenerProcessor, ProcessOutputListener listener) {
            assert listener != null;
            myListener = listener;
            myListenerProcessor = liestenerProcessor;
            // Each consumer gets its own processor, so reading one stream does not wait on the
            // other.
            myJobProcessor = new JobProcessor("Stream Consumer", this);
            myJobProcessor.start();
            myReader = Utf8Stream.createBufferedReader(stream);
        }

        /**
         * Stores the callback that runs when the stream ends or fails; ConsumerBulk passes its
         * counting run method here.
         */
        public void start(Runnable onStreamEnd) {
            myOnStreamEnd = onStreamEnd;
            myJobProcessor.queue(this);
        }

        public void run() {
            String eachLine;
            try {
                eachLine = myReader.readLine();
                if (eachLine != null) {
                    // The line goes to the shared listener processor before the next read is
                    // queued, so lines keep their order within this stream.
                    myListenerProcessor.queue(new OutputString(myListener, eachLine));
                    myJobProcessor.queue(this);
                } else {
                    // At end of stream, ConsumerBulk is told first, and then this consumer's
                    // processor is shut down.
                    myOnStreamEnd.run();
                    myJobProcessor.dispose();
                    myListener = null;
                }
            } catch (IOException e) {
                myListenerProcessor.queue(new OutputException(myListener, e));
                myOnStreamEnd.run();
            }
        }

        /**
         * Handles exceptions that escape jobs on this consumer's processor and passes them to the
         * listener as exception events.
         */
        public void onException(Throwable e) {
            myListenerProcessor.queue(new OutputException(myListener, e));
        }
    }

    /**
     * Owns one launched process and the listener processor; constructing it starts the process.
     */
    class ReadProcessOutputImpl implements IJobExceptionHandler {
        private JobProcessor myListenerProcessor;
        private Process myProcess = null;
        private OutputListenerGuard myListener;

        /**
         * Forwards every event unchanged except output lines, which become error lines; it wraps
         * the listener for the stderr consumer.
         */
        class ErrorOutputProxy implements ProcessOutputListener {
            ProcessOutputListener myListener;

            public ErrorOutputProxy(ProcessOutputListener listener) {
                myListener = listener;
            }

            public void onProcessStart(String cmdLine) {
                myListener.onProcessStart(cmdLine);
            }

            public void onOutputString(String outputLine) {
                myListener.onErrorString(outputLine);
            }

            public void onErrorString(String errorLine) {
                myListener.onErrorString(errorLine);
            }

            public void onException(Throwable exception) {
                myListener.onException(exception);
            }

            public void onExitProcess(int exitValue) {
                myListener.onExitProcess(exitValue);
            }

        }

        public ReadProcessOutputImpl(OutputListenerGuard listener) {
            assert listener != null;
            myListener = listener;
            // Created before exec but started only after exec succeeds, so a failed launch leaves
            // it unstarted.
            myListenerProcessor = new JobProcessor("Output Listener", this);
            try {
                myProcess = Runtime.getRuntime().exec(myCmd);
            } catch (IOException e) {
                listener.onErrorString(e.getMessage());
                listener.onExitProcess(-1);
                return;
            }
            myListenerProcessor.start();
            listener.onProcessStart(StringUtil.toStringWithSeparators(myCmd, " "));
            // The bulk object is not stored; the consumers keep it reachable as their end
            // callback.
            new ConsumerBulk(myProcess, new StreamConsumer[]{
                    new StreamConsumer(myProcess.getInputStream(), myListenerProcessor, listener),
                    new StreamConsumer(myProcess.getErrorStream(), myListenerProcessor, new ErrorOutputProxy(listener))
                },
                    listener
            );
        }

        public void stopProcess() {
            if (myProcess == null) {
                return;
            }
            myProcess.destroy();
            // Polls until exitValue stops throwing IllegalThreadStateException, which means the
            // process has ended, or until WaitFor stops trying. The result is ignored, so the
            // steps below run either way.
            new WaitFor(5000, 100) {
                protected boolean condition() {
                    try {
                        myProcess.exitValue();
                        return true;
                    } catch (IllegalThreadStateException e) {
                        return false;
                    }
                }
            }.isConditionRealized();
            // The guard passes this -1 only if no exit was sent before. After dispose, it drops
            // any lines and any natural exit event still queued.
            myListener.onExitProcess(-1);
            myListener.dispose();
            myListenerProcessor.dispose();
        }

        public void onException(Throwable e) {
            // Exceptions thrown by listener jobs are only printed to stderr and are not sent to
            // the listener.
            e.printStackTrace();
        }

    }

    /**
     * @param cmd the first element must be the filepath of the process to
     *            execute, next elements are assumed to be arguments
     */
    public ReadProcessOutput(String[] cmd) {
        myCmd = cmd;
    }

    /**
     * Calling this while a process is running does nothing. Launch failures reach the listener
     * instead of being thrown as an IOException.
     */
    public ReadProcessOutput startProcess(ProcessOutputListener listener) throws IOException {
        assert listener != null;
        if (myImpl == null) {
            myImpl = new ReadProcessOutputImpl(new OutputListenerGuard(listener));
        }
        return this;
    }

    /**
     * Clearing myImpl lets a later startProcess launch the same command again.
     */
    public ReadProcessOutput stopProcess() {
        if (myImpl != null) {
            myImpl.stopProcess();
            myImpl = null;
        }
        return this;
    }

    /**
     * Counts finished streams and, after the last one, reports the process exit.
     */
    class ConsumerBulk implements Runnable {
        StreamConsumer[] myConsumers;
        private int myFinishedCount;
        private ProcessOutputListener myListener;
        private Process myProcess;

        public ConsumerBulk(Process process, StreamConsumer[] consumers, ProcessOutputListener listener) {
            myProcess = process;
            myListener = listener;
            myConsumers = consumers;
            for (int i = 0; i < consumers.length; i++) {
                // Each consumer gets this object as its end callback.
                consumers[i].start(this);
            }
        }

        public synchronized void run() {
            // Both consumers call this from their own threads, so the counter is guarded by
            // this object's lock.
            myFinishedCount++;
            // Only the call for the last stream to finish goes on; with two consumers, the first
            // call just raises the count to 1.
            if (myFinishedCount >= myConsumers.length) {
                try {
                    // Blocks while holding this lock. An interruption is logged, and no exit event
                    // is sent.
                    myProcess.waitFor();
                } catch (InterruptedException e) {
                    ReadProcessOutput.LOG.error(e);
                    return;
                }
                final int exitValue = myProcess.exitValue();
                // All consumers share one listener processor, so the first consumer's is used.
                final JobProcessor listenerProcessor = myConsumers[0].myListenerProcessor;
                // The exit job is queued after every line already queued, and it disposes the
                // listener processor once onExitProcess returns.
                listenerProcessor.queue(new Runnable() {
                    public void run() {
                        myListener.onExitProcess(exitValue);
                        listenerProcessor.dispose();
                    }
                });
            }
        }
    }

}
