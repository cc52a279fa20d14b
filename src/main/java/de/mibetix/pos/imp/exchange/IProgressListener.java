/*
 * Callback through which a running task reports its progress as a single double value.
 */
package de.mibetix.pos.imp.exchange;

public interface IProgressListener
{
    public void updateProgress(double percent);
}
