// Second name for the runtime.KotlinIntrinsics stand-in (kotlin.jvm.internal.Intrinsics); adds nothing.
package runtime;

public final class Intrinsics extends KotlinIntrinsics {
}
