// Another name for the runtime.KotlinIntrinsics stand-in (kotlin.jvm.internal.Intrinsics); adds nothing.
package kotlinsupport;

public final class KotlinIntrinsics extends runtime.KotlinIntrinsics {
}
