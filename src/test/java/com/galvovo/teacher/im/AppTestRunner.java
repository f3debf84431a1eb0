/*
 * Runs tests under Robolectric with the stubserver package loaded outside the sandbox class
 * loader. Test code and the runner therefore see the same static Backend.
 */
package com.galvovo.teacher.im;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.Backend;

/**
 * Robolectric, with the backend stand-in loaded outside the sandbox: one server per JVM, started
 * before Robolectric sets up its own security providers, whose data every test can read.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // Runs once per test class. A failed start is wrapped so that JUnit reports the class
            // as unable to run.
            Backend.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
