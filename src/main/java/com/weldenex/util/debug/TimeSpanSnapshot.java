/*
 * Measures elapsed wall-clock milliseconds and prints them to standard output. reset marks the
 * start of a lap and report prints the time since that mark. reportTotal prints the time since
 * construction or the last resetAll.
 */
package com.weldenex.util.debug;

public class TimeSpanSnapshot
{
    private long _start;
    private long _total;
    
    public TimeSpanSnapshot()
    {
        resetAll();
    }
    
    public final void resetAll()
    {
        reset();
        // The total starts at the same instant as the first lap, so a plain reset never moves it.
        _total = _start;
        
    }
    
    public final void reset()
    {
        _start = System.currentTimeMillis(); 
    }
    
    public final void report()
    {
        report("Operation took");
    }
    
    public final void report(String report)
    {
        System.out.println(report + ": " + (System.currentTimeMillis() - _start));
    }
    
    public final void reportAndReset(String report)
    {
        report(report);
        // The reset comes after the report so the printed span ends before the next lap begins.
        reset();
    }

    public final void reportTotal()
    {
        System.out.println("Total: " + (System.currentTimeMillis() - _total));
    }    
}
