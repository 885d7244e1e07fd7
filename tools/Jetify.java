// Build helper: rewrites an AAR built on the old support library (android.support.*) to androidx,
// with the served jetifier-processor. Run by tools/prepare-android.sh as: java Jetify in.aar out.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Set;

public class Jetify {
    /**
     * Reads the input AAR path from args[0] and the output path from args[1], with no argument
     * check, so fewer than two arguments ends in an ArrayIndexOutOfBoundsException before any
     * processing.
     */
    public static void main(String[] args) {
        // Builds a processor from jetifier's bundled default config, with every boolean option
        // false and the KEEP_PREVIOUS timestamps policy, then transforms one input-to-output file
        // mapping in a single call.
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                .transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), false, false);
    }
}
