/*
 * Exercises utility classes by hand: two job tests push work through different job queues and spin
 * until a shared static counter catches up, another sorts random strings twice, and a helper reads
 * a whole stream into one string. ActionJob.count is static, shared by both job tests and never
 * reset. If both run in one JVM, the second starts with the counter already high.
 */
package com.weldenex.build.model;

import com.weldenex.util.SortUtil;
import com.weldenex.util.async.Job;
import com.weldenex.util.async.JobQueueImpl;
import com.weldenex.util.async.impl.JobProcessor;
import com.weldenex.util.process.ProcessOutputListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class Main {
    /**
     * Job whose run only bumps the shared static counter that the waiting loops in the tests poll.
     */
    static class ActionJob extends Job implements Runnable {
        public static int count = 0;
        public ActionJob(Object identity) {
            super(identity);
        }

        public void run() {
            count++;
        }
    }

    public static int count = 1000000;

    static public void testActionProcessor() throws Throwable {
        JobQueueImpl processor = new JobQueueImpl("ActionProcessor", 0, true, false);

        // The loop runs from 0 to count inclusive, so count + 1 jobs are queued, while the wait
        // below ends once count of them have run.
        for(int i = 0; i <= count; i++) {
            processor.queue(new ActionJob("" + i));
        }

        // Polls every 10 ms with no timeout, so this loop never ends if the queued jobs never run.
        while(ActionJob.count < count) {
            Thread.sleep(10);
        }

        System.out.println(ActionJob.count);
    }

    static public void testJobProcessor() throws Throwable {
        JobProcessor processor = new JobProcessor();
        processor.start();

        for(int i = 0; i <= count; i++) {
            processor.queue(new ActionJob("" + i));
        }

        while(ActionJob.count < count) {
            Thread.sleep(10);
        }

        System.out.println(ActionJob.count);
    }

    static public void testSorting() {
        Random rand = new Random();
        ArrayList list = new ArrayList();
        for(int i = 0; i < 100000; i++) {
            list.add("" + rand.nextInt());
        }

        // Random ints kept as strings sort by character, for example "-12" before "100" before
        // "9".
        Object[] array = list.toArray();
        Arrays.sort(array);
        // The array is already sorted at this point.
        SortUtil.quicksort(array);
    }

    /**
     * Joins lines with "\n" between them and no trailing newline, so "a\r\nb\n" yields "a\nb" and
     * an empty stream yields "". Bytes are decoded with the platform default charset.
     */
    public static String getText(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer result = new StringBuffer();

        boolean firstLineWasRead = false;

        while(true) {
            String eachLine = reader.readLine();

            if(eachLine == null) {
                return result.toString();
            }
            else {
                if(firstLineWasRead) {
                    result.append("\n");
                }

                firstLineWasRead = true;
                result.append(eachLine);
            }
        }
    }

    /**
     * Prints standard output lines and exception stack traces to the console and ignores error
     * lines, start and exit events.
     */
    public static class Listener implements ProcessOutputListener {
        public void onOutputString(String outputLine) {
            System.out.println(outputLine);
        }

        public void onErrorString(String errorLine) {
        }

        public void onException(Throwable exception) {
            exception.printStackTrace();
        }

        public void onExitProcess(int exitValue) {
        }

        public void onProcessStart(String cmdLine) {
        }
    }

    public static void main(String[] args) throws Throwable {
        String antHome = "C:/work/Productive/tools/ant";
        String buildFile = "C:/work/Productive/BuildDesk.xml";
    }
}
