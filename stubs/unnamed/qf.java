// Stand-in for an obfuscated parameter annotation (a nullness marker) that CaCallTimerUtils carries; it has no effect.
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface qf {
}
