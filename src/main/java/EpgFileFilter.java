/**
 * The program file chooser's filter; it works as SavFileFilter does.
 */
class EpgFileFilter extends SavFileFilter
{
    public EpgFileFilter(String extension, String description)
    {
        super(extension, description);
    }
}
