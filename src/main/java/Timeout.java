/**
 * Counts time down to 0, one step per sleep(10); callers set time and wait until it is 0. Starts
 * itself.
 */
class Timeout extends Thread
{
    volatile int time=0;
    public Timeout()
    {
        start();
    }
    
    public void run()
    {
        while(true)
        {
            try{sleep(10);}
            catch(InterruptedException e){return;}
            if(time>0) time--;
        }
    }
}
