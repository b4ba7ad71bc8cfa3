package com.weldenex.util.async.impl;

import com.weldenex.log.Logger;
import com.weldenex.util.async.IJobExceptionHandler;
import com.weldenex.util.async.IJobFilter;
import com.weldenex.util.async.IJobProcessor;
import com.weldenex.util.async.ITimeSpannedJobQueue;
import com.weldenex.util.async.JobPriority;
import com.weldenex.util.containers.DatePriorityQueue;
import com.weldenex.util.containers.PriorityQueue;

import java.util.Date;
import java.util.HashSet;

public class JobProcessor extends Thread implements IJobProcessor {

    private static final Logger LOG = Logger.getInstance("#com.weldenex.util.async.impl.JobProcessor");



    private static JobProcessor processor = new JobProcessor();
    static {
        processor.setDaemon(true);
        processor.start();
    }

    public static IJobProcessor getInstance() {
        return processor;
    }

    private DatePriorityQueue myTimedJobs = new DatePriorityQueue();
    private final Object  myTimedJobsLock = new Object();


    private UniquePriorityQueue myJobs    = new UniquePriorityQueue();
    private final Object myJobsLock;


    /**
     * Marks an empty timed queue; the run loop skips timed jobs until queueAt resets
     * myNextTimedJob.
     */
    private static long INFINITE =-1;


    private boolean myStopped = false;
    private boolean myStopping = false;

    private IJobExceptionHandler myExceptionHandler;

    private long myNextTimedJob = 0;


    class Disposer implements Runnable{
        public void run() {
            myStopped = true;
        }
    }

    class TimeSpannedJobQueue implements Runnable, ITimeSpannedJobQueue{
        private final HashSet myJobs;


        public TimeSpannedJobQueue(JobProcessor jobProcessor, long timeSpaneInMillis){
            myJobs = new HashSet();

            jobProcessor.queueRepeatable(timeSpaneInMillis, this);
        }

        public void queue(Runnable job) {
            assert(job != null);
            
            synchronized (myJobs) {
                myJobs.add(job);
            }
        }

        /**
         * Takes a snapshot under the lock, so jobs run without holding it and may call queue.
         * Added jobs are never removed, so each one runs on every period; equal Runnables are kept
         * once.
         */
        public void run() {
            Object[] jobs;
            synchronized (myJobs) {
                jobs = myJobs.toArray();

            }
            for (int i = 0; i < jobs.length; i++) {
                Runnable job = (Runnable) jobs[i];
                job.run();
            }            
        }

        public void dispose() {
            JobProcessor.this.cancelTimedJobs(new IJobFilter() {
                public boolean accept(Runnable job) {
                    return job instanceof RepeatableJob && ((RepeatableJob) job).myJob == TimeSpannedJobQueue.this;
                }
            });
        }

    }

    class RepeatableJob implements Runnable{
        private Runnable   myJob = null;
        private long      myEveryMillis;
        private Date      myDate;

        RepeatableJob(long everyMillis, Runnable job){
           myJob = job;
           myEveryMillis = everyMillis;
           myDate = new Date(System.currentTimeMillis());
        }

        /**
         * The next run is scheduled only after this one ends. With everyMillis 1000 and a 200 ms
         * job, runs start at 0, 1200 and 2400. If the wrapped job throws, rescheduling is skipped
         * and the repetition stops. The same Date is reused as the key and is changed only after
         * its entry has been popped.
         */
        public void run() {
           myJob.run();
           myDate.setTime(System.currentTimeMillis() + myEveryMillis);
           JobProcessor.this.queueAt(myDate, this);
        }
    }

    
    class UniquePriorityQueue{

        private final PriorityQueue myJobs;

        private final HashSet      myUniqueJobs;

        public UniquePriorityQueue() {
            myJobs = new PriorityQueue();
            myUniqueJobs = new HashSet(50);
        }


        /**
         * A job equal to one already pending is ignored and keeps its first priority.
         */
        public void push(JobPriority priority, Runnable job) {
            if(myUniqueJobs.contains(job)) return;

            myUniqueJobs.add(job);
            myJobs.push(priority, job);
        }

        /**
         * Pops without updating myUniqueJobs. It fits only where the whole queue is discarded
         * afterwards, as in cancelJobs.
         */
        public PriorityQueue.QueueEntry popEntry() {
            return myJobs.popEntry();
        }


        public Runnable pop() {
            Runnable job = null;
            if (myJobs.count() != 0) {
                job = (Runnable)myJobs.pop();
                myUniqueJobs.remove(job);
            }
            return job;
        }
    }


    class AllJobFilter implements IJobFilter{
        public boolean accept(Runnable job) {
            return true;
        }        
    }


    class EqualsJobFilter implements IJobFilter{
        private Runnable  myJob;

        public EqualsJobFilter(Runnable job){
            assert(job != null);

            myJob = job;
        }

        public boolean accept(Runnable job) {
            return myJob.equals(job);
        }
    }


    /**
     * Creates new job processor.
     *
     * @param threadName Thread name.
     */
    public JobProcessor(String threadName){
        this(threadName, new IJobExceptionHandler() {
            public void onException(Throwable e) {
                LOG.error(e);
            }
        });
    }

    /**
     * Creates new job processor.
     *
     * @param threadName       Thread name.
     * @param exceptionHandler Job run exception handler
     */
    public JobProcessor(String threadName, IJobExceptionHandler exceptionHandler) {
        super(threadName);

        myJobsLock           = new Object();
        myExceptionHandler   = exceptionHandler;
    }

        /**
     * Creates new job processor.
     */
    public JobProcessor(){
        this("noname", new IJobExceptionHandler() {
            public void onException(Throwable e) {
                LOG.error(e);
            }
        });

        
    }

    /**
     * Creates new job processor.
     * @param exceptionHandler Job run exception handler
     */
    public JobProcessor(IJobExceptionHandler exceptionHandler){
        this("noname", exceptionHandler);
    }


    /**
     * Method releases all resources associated with executor.
     * Remember that after dispose method is invoked no jobs may be added or run.
     * And it's may be fatal.
     */
    public void dispose() {
        // A second call throws.
        if (myStopping){
            throw new RuntimeException("Already disposed");
        }

        // The Disposer is queued before myStopping is set, because queue drops jobs once stopping.
        // It goes in at Lowest priority and ends the run loop when it runs; timed jobs still
        // pending at that point are not executed.
        queue(JobPriority.Lowest, new Disposer());
        myStopping = true;

    }

    public ITimeSpannedJobQueue createTimeSpannedJobQueue(long timeSpaneInMillis){
        return new TimeSpannedJobQueue(this, timeSpaneInMillis);
    }

    /**
     * Method returns exception handler which calls when job.run method
     * throws some exception.
     * @return Exception handler.
     */
    public IJobExceptionHandler getJobExceptionHandler(){
        return myExceptionHandler;
    }

    /**
     * Method sets exception handler which calls when job.run method
     * throws some exception.
     * @param exceptionHandler Exception handler.
     */
    public void setJobExceptionHandler(IJobExceptionHandler exceptionHandler){
        myExceptionHandler = exceptionHandler;
    }


    /**
     * Returns true if dispose was called
     * @return Returns true if dispose was called
     */
    public boolean isStop(){
        return myStopping;
    }

    /**
     * Method remove from queue all scheduled jobs. Jobs which are currently
     * executing are not affected.
     * This method remove non timed jobs only
     */
    public void cancelJobs(){
        cancelJobs(new AllJobFilter());
    }


     /**
     * Method remove takes job and compares with scheduled jobs.
     * If job is found then it will be removed from scheduled queue.
     * Scheduled jobs which are currently executing are not affected.
     * This method remove non timed jobs only
     */
    public void cancelJobs(Runnable job){
        cancelJobs(new EqualsJobFilter(job));
    }


    /**
     * Remove jobs accepted by the filter. Scheduled jobs which are currently executing are not affected.
     *
     * @param jobFilter Job filter.
     */
    public void cancelJobs(IJobFilter jobFilter){
        assert(jobFilter != null);

        // Drains the queue into a new one, keeping the jobs the filter rejects with their
        // priorities, then swaps it in. Jobs already popped for running are untouched. The lock is
        // a separate object because myJobs itself is replaced here.
        synchronized (myJobsLock) {
            UniquePriorityQueue filteredQueue = new UniquePriorityQueue();
            PriorityQueue.QueueEntry queueEntry;

            while((queueEntry = myJobs.popEntry()) != null){
                Runnable job = (Runnable) queueEntry.getValue();
                if(!jobFilter.accept(job)){
                    filteredQueue.push(queueEntry.priority(), job);
                }
            }

            myJobs = filteredQueue;
        }
    }


    public void cancelTimedJobs(IJobFilter jobFilter) {
         assert (jobFilter != null);

        synchronized (myTimedJobsLock) {
            DatePriorityQueue filteredQueue = new DatePriorityQueue();
            DatePriorityQueue.QueueEntry queueEntry;

            while ((queueEntry = myTimedJobs.popEntry()) != null) {
                if (!jobFilter.accept((Runnable) queueEntry.value())) {
                    filteredQueue.push(queueEntry.priority(), queueEntry.value());
                }
            }

            myTimedJobs = filteredQueue;
        }
    }

     /**
     * Method remove takes job and compares with scheduled jobs.
     * If job is found then it will be removed from scheduled queue.
     * Scheduled jobs which are currently executing are not affected.
     * This method remove timed jobs only
     */
    public void cancelTimedJobs(Runnable job){
        cancelTimedJobs(new EqualsJobFilter(job));
    }


     /**
     * Cancel  all tymed jobs.
     * This method remove timed jobs only
     */
    public void cancelTimedJobs(){
        cancelTimedJobs(new AllJobFilter());
    }


    /**
     * Queues job for execution on given date.
     * after job execution this job will be removed from scheduled 
     * queue, so next execution must be reschedule using this method.
     *
     * @param date - date when job must be run.
     * @param job  - job which must be run.
     */
    public void queueAt(Date date,Runnable job){
        if(myStopping){
            return;
        }

        // Resetting to 0 makes the run loop check timed jobs on its next pass. If the earliest job
        // was due at 5000 and a job is added for 1000, the loop would otherwise not look again
        // until after 5000. The reset also lifts the INFINITE state.
        synchronized (myTimedJobsLock) {
            myTimedJobs.push(date, job);
            myNextTimedJob = 0;
        }
    }

    /**
     * Method queues job for every described millis.
     * This method use queueAt method.
     *
     * @param everyMillis The execution period.
     * @param job         The job to run.
     */
    public void queueRepeatable(long everyMillis, Runnable job){
        // The first run is due immediately. everyMillis must be positive: with 0 the job is due
        // again at once, and processTimedJobs keeps running it without returning.
        RepeatableJob rJob = new RepeatableJob(everyMillis, job);
        queueAt(new Date(System.currentTimeMillis()), rJob);
    }

    /**
     * Method queues job for execution ASAP.
     *
     * @param job Job which must run.
     */
    public void queue(Runnable job){
        if(myStopping){
            return;
        }

        queue(JobPriority.Normal, job);
    }

    /**
     * Method queues job for execution with given priority ASAP.
     *
     * @param priority Job priority
     * @param job Job which must run.
     */
    public void queue(JobPriority priority, Runnable job){
        if(myStopping){
            return;
        }

        synchronized(myJobsLock){
            myJobs.push(priority, job);
        }
    }

    /**
     * Runs every timed job due by now, re-reading the minimum after each one so jobs queued during
     * a run are seen. Returns the next due time in ms, or INFINITE when none are left. The caller
     * holds myTimedJobsLock, and queueAt re-entering it from a job is allowed by Java monitors.
     */
    private long processTimedJobs() {
        if(myTimedJobs.count() == 0 ){
            return INFINITE;
        }

        long nearest = myTimedJobs.getMinimumEntry().priority().getTime();
        if(nearest > System.currentTimeMillis()){
            return nearest;
        }

        DatePriorityQueue.QueueEntry queueEntry;
        while(nearest <= System.currentTimeMillis()) {
            execute((Runnable) myTimedJobs.pop());


            queueEntry = myTimedJobs.getMinimumEntry();
            if (queueEntry == null) {
                return INFINITE;
            }

            nearest = queueEntry.priority().getTime();
        }

        return nearest;
    }

    /**
     * Method executes job catch exception.
     *
     * @param  job Job to execute.
     */
    private void execute(Runnable job){
        // Any Throwable from a job goes to the exception handler, so the processing thread keeps
        // running.
        try{
            job.run();
        }
        catch(Throwable e){
            myExceptionHandler.onException(e);
        }
    }

    /**
     * Processes all jobs scheduled for execution. 
     */
    public void run() {
        while(!myStopped){
            if(myNextTimedJob != INFINITE){
                if( System.currentTimeMillis() > myNextTimedJob){
                    synchronized(myTimedJobsLock){
                        myNextTimedJob = processTimedJobs();
                    }
                }
            }
            Runnable job = null;
            synchronized(myJobsLock){
                job = (Runnable)myJobs.pop();
                // With nothing queued, the loop waits 1 ms and polls again. An interrupt is passed
                // to the handler and the loop continues.
                if(job == null){
                    try {
                        sleep(1);
                    }
                    catch(InterruptedException e) {
                        myExceptionHandler.onException(e);
                    }
                }
            }

            if(job != null){
                execute(job);
            }
        }
    }
}
