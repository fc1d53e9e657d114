/*
 * Stand-in for the JD2XX library's input stream; the program only names it as a field type.
 */
package jd2xx;

public class JD2XXInputStream
{
}
