/*
 * Extends the do-nothing plug-in, so only the overridden callbacks record anything. Each of them
 * appends "method:key" to the static CALLS list, which is shared by every instance and is not
 * cleared here; tests therefore filter it by their own key.
 */
package oracle.bi.servicelcm_v2.operations;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.bi.servicelcm.ctx.BISIBaseContext;
import oracle.bi.servicelcm.ctx.BISICreationContext;
import oracle.bi.servicelcm.ctx.BarImportedContext;
import oracle.bi.servicelcm.spi.DoNothingLifecyclePlugin;

/**
 * A test plug-in that records each call as "method:key". Installed into a copied Oracle home's
 * plug-in folder as a jar holding only its service entry (the class itself comes from the test
 * class path). Quiesce of a key starting with "slow" takes a second; suspend and resume of a key
 * starting with "failing" throw.
 */
public class RecordingPlugin extends DoNothingLifecyclePlugin
{
    /**
     * A copy-on-write list lets callbacks append while a test streams over the list, without a
     * ConcurrentModificationException.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    public static void installInto(Path oracleHome)
    {
        // Files.newOutputStream does not create parent folders, so the plugins/servicelcm folder
        // must already exist in the copied home.
        final Path jar = oracleHome.resolve("bi/plugins/servicelcm/recording-plugin.jar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar)))
        {
            // ServiceLoader reads this entry, one fully qualified class name per line, to find the
            // plug-in implementation.
            zip.putNextEntry(new ZipEntry("META-INF/services/oracle.bi.servicelcm.spi.BISILifecyclePlugin"));
            zip.write((RecordingPlugin.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        catch (IOException e)
        {
            // Wrapped as unchecked, so the @BeforeAll setup that calls this needs no checked
            // exception handling.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void createServiceInstance(BISICreationContext ctx)
    {
        CALLS.add("create:" + ctx.getKey());
    }

    @Override
    public void cleanupServiceInstance(BISIBaseContext ctx)
    {
        CALLS.add("cleanup:" + ctx.getKey());
    }

    @Override
    public void barImported(BarImportedContext ctx)
    {
        // Here the key comes from the context's service instance rather than from the context
        // itself.
        CALLS.add("barImported:" + ctx.getServiceInstance().getKey());
    }

    @Override
    public void suspendServiceInstance(BISIBaseContext ctx)
    {
        CALLS.add("suspend:" + ctx.getKey());
        // The call is recorded before the check, so a refused suspend or resume still shows up in
        // CALLS.
        failFor(ctx);
    }

    @Override
    public void resumeServiceInstance(BISIBaseContext ctx)
    {
        CALLS.add("resume:" + ctx.getKey());
        failFor(ctx);
    }

    private static void failFor(BISIBaseContext ctx)
    {
        // This is a prefix match: a key such as "failing2" is refused as well, and every other key
        // passes.
        if (ctx.getKey().startsWith("failing"))
            throw new IllegalStateException("refused: " + ctx.getKey());
    }

    @Override
    public void lockServiceInstance(BISIBaseContext ctx)
    {
        CALLS.add("lock:" + ctx.getKey());
    }

    @Override
    public void unlockServiceInstance(BISIBaseContext ctx)
    {
        CALLS.add("unlock:" + ctx.getKey());
    }

    @Override
    public void quiesceServiceInstance(BISIBaseContext ctx) throws InterruptedException
    {
        // The one-second sleep outlasts a 50 ms quiesce timeout but not a 10 s or 3 s one; the
        // call is recorded only after the sleep.
        if (ctx.getKey().startsWith("slow"))
            Thread.sleep(1000);
        CALLS.add("quiesce:" + ctx.getKey());
    }
}
