// Stand-in for the relocated video cache library (AndroidVideoCache), which is not served: told when a cached file is complete.
package com.velmera;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
