/**
 * Thread that starts itself and raises time by one about every millisecond until interrupted.
 */
class Testtimer extends Thread
{
    volatile int time=0;
    public Testtimer()
    {
        start();
    }
    
    public void run()
    {
        while(true)
        {
            try{sleep(1);}
            catch(InterruptedException e){return;}
            time++;
        }
    }
}
