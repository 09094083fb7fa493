package oracle.bi.servicelcm.disk;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.SystemUtils;

/**
 * Exclusive lock on one file. Within the process it uses a ReentrantLock shared per canonical
 * path; off Windows it also takes an OS file lock across processes. lock and release must be
 * called by the same thread.
 */
final class CriticalSection {

    /**
     * Target absolute filesystem canonical path to synchronize on
     */
    private final File file;

    /**
     * Non-null when a lock is acquired and the underlying OS allows for lock file
     */
    private FileChannel channel = null;

    /**
     * Non-null when a lock is acquired and the underlying OS allows for lock file
     */
    private FileLock fileLock = null;

    /**
     * In memory locks for each distinct file encountered
     */
    private static final Map<File, ReentrantLock> locks = new HashMap<>();

    CriticalSection(File file){
        File canonicalFile;
        try {
            // The canonical path lets different spellings of one file share a lock. If resolution
            // fails, the absolute path is used instead.
            canonicalFile = file.getCanonicalFile();
        } catch (IOException e) {
            canonicalFile = file.getAbsoluteFile();
        }
        this.file = canonicalFile;
    }

    void lock() throws IOException {

        synchronized (locks) {
            ReentrantLock threadLock = getThreadLock();
            // wait gives up the map's monitor, so release can run and notify waiting threads.
            while(!threadLock.tryLock()){
                try {
                    locks.wait();
                } catch (InterruptedException e) {
                    // An interrupt while waiting is reported as IOException.
                    throw new IOException(e);
                }
            }
        }

        if (!SystemUtils.IS_OS_WINDOWS) {
            // linux if the below didn't cause an exception then everyone else will get blocked
            channel = FileChannel.open(file.toPath(), StandardOpenOption.WRITE);
            fileLock = channel.lock();
        }
    }

    /**
     * Closes the FileLock and FileChannel and unlocks the in memory lock
     * @throws IOException
     */
    void release() throws IOException {
        synchronized (locks){
            if(fileLock!= null){
                fileLock.release();
            }
            if(channel != null) {
                channel.close();
            }
            // Throws IllegalMonitorStateException if the calling thread does not hold the lock.
            getThreadLock().unlock();
            // waiters for any file share this monitor, so wake them all
            locks.notifyAll();
        }
    }

    private ReentrantLock getThreadLock(){

        // Only called while holding the locks monitor, because HashMap is not thread-safe. Entries
        // are never removed.
        ReentrantLock lock = locks.get(file);
        if(lock == null) {
            lock = new ReentrantLock();
            locks.put(file, lock);
        }

        return lock;
    }

}
