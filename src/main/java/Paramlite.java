/**
 * Entry point: builds a Fra, shows it, then calls its setg.
 */
public class Paramlite
{

    public Paramlite()
    {
        Fra ik1 = new Fra(this);
        ik1.show();
        ik1.setg();
    }

    public static void main(String args[])
    {
        new Paramlite();
    }
}
