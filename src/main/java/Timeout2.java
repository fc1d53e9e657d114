/**
 * Self-starting thread that counts time up about once per millisecond and stops when interrupted.
 */
class Timeout2 extends Thread
{
    volatile int time=0;
    public Timeout2()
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
