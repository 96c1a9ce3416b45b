/*
 * Holds fifty-eight ready-made composable lambdas as read-only fields of one object, so any code
 * that reads a field gets the same instance every time rather than a fresh lambda. Each field
 * passes the INSTANCE singleton of a separate class to composableLambdaInstance, along with an
 * integer key and a tracked flag of false. It then casts the result to the function type its
 * callers expect. No field depends on another, so they can be read in any order, and nothing
 * changes after the object is first touched.
 */
package com.garteza.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambdas of the mobile app screen; each is keyed by its Compose group key.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$MobileAppScreenKt` {
    /**
     * All fields are built together when any one of them is first accessed, so the 58 wrappers are
     * created once and later reads only return the stored reference.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(165599767, false, `ComposableSingletons$MobileAppScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The suffix on the referenced class does not follow the field number (field 2 wraps the class
     * ending in 12), so locate a block by its field name and the class in its initializer, never
     * by counting suffixes.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(484545607, false, `ComposableSingletons$MobileAppScreenKt$12`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The first argument is the key the lambda opens its group with when invoked. Changing it
     * makes Compose see a different group at the same call position, which discards any state
     * remembered inside the old one.
     */
    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-32498716, false, `ComposableSingletons$MobileAppScreenKt$23`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Passing false for tracked means the wrapper does not record which scopes read it. That fits
     * here because each field is a val whose block is never replaced after creation, so there is
     * never an update to pass on.
     */
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-1728811138, false, `ComposableSingletons$MobileAppScreenKt$34`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The cast is unchecked because generic arguments are erased at runtime. A mismatch between
     * the declared parameter types and what the wrapped block expects is not caught at this line.
     */
    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(-392199205, false, `ComposableSingletons$MobileAppScreenKt$45`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * A Function2<Composer, Int, Unit> field is a composable with no parameters of its own. The
     * caller supplies the current Composer and an Int of change flags when it invokes the field as
     * content.
     */
    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(-565229953, false, `ComposableSingletons$MobileAppScreenKt$55`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The same instance is passed on every recomposition, so a parent comparing a content
     * parameter with its previous value finds it equal. That is what lets Compose skip re-running
     * a child that receives one of these fields.
     */
    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(771381980, false, `ComposableSingletons$MobileAppScreenKt$56`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(598351232, false, `ComposableSingletons$MobileAppScreenKt$57`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(1934963165, false, `ComposableSingletons$MobileAppScreenKt$58`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(628796107, false, `ComposableSingletons$MobileAppScreenKt$2`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(-1427166250, false, `ComposableSingletons$MobileAppScreenKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_12: Function2<Composer, Int, Unit> = composableLambdaInstance(144068533, false, `ComposableSingletons$MobileAppScreenKt$4`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * This field and the other Function3 fields take a RowScope receiver first. They fit only
     * slots whose content runs inside a row, and are invoked with a RowScope, a Composer and the
     * flags Int in that order.
     */
    internal val lambda_13: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1931377452, false, `ComposableSingletons$MobileAppScreenKt$5`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_14: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2134841498, false, `ComposableSingletons$MobileAppScreenKt$6`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_15: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1276540783, false, `ComposableSingletons$MobileAppScreenKt$7`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_16: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1043098406, false, `ComposableSingletons$MobileAppScreenKt$8`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_17: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1560801629, false, `ComposableSingletons$MobileAppScreenKt$9`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The fields alternate between the two shapes, so check each declared type before passing one
     * to a slot. The compiler rejects a RowScope field where parameterless content is expected,
     * and the reverse.
     */
    internal val lambda_18: Function2<Composer, Int, Unit> = composableLambdaInstance(1380789289, false, `ComposableSingletons$MobileAppScreenKt$10`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_19: Function2<Composer, Int, Unit> = composableLambdaInstance(-1814157024, false, `ComposableSingletons$MobileAppScreenKt$11`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_20: Function2<Composer, Int, Unit> = composableLambdaInstance(1559942879, false, `ComposableSingletons$MobileAppScreenKt$13`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_21: Function2<Composer, Int, Unit> = composableLambdaInstance(729289245, false, `ComposableSingletons$MobileAppScreenKt$14`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_22: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-505697063, false, `ComposableSingletons$MobileAppScreenKt$15`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_23: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-808074238, false, `ComposableSingletons$MobileAppScreenKt$16`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_24: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1351612777, false, `ComposableSingletons$MobileAppScreenKt$17`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_25: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1401702298, false, `ComposableSingletons$MobileAppScreenKt$18`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Every key in the object is distinct. Keep any new key distinct too, so that two different
     * blocks never present the same group key.
     */
    internal val lambda_26: Function2<Composer, Int, Unit> = composableLambdaInstance(1727241643, false, `ComposableSingletons$MobileAppScreenKt$19`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_27: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(965200438, false, `ComposableSingletons$MobileAppScreenKt$20`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_28: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(223527992, false, `ComposableSingletons$MobileAppScreenKt$21`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_29: Function2<Composer, Int, Unit> = composableLambdaInstance(-1953738244, false, `ComposableSingletons$MobileAppScreenKt$22`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The class with suffix 23 is wrapped by field 3, which is why the sequence jumps from 22 to
     * 24 here. Every referenced class is wrapped exactly once across the object.
     */
    internal val lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(-136172237, false, `ComposableSingletons$MobileAppScreenKt$24`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_31: Function2<Composer, Int, Unit> = composableLambdaInstance(790582516, false, `ComposableSingletons$MobileAppScreenKt$25`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_32: Function2<Composer, Int, Unit> = composableLambdaInstance(1717337269, false, `ComposableSingletons$MobileAppScreenKt$26`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_33: Function2<Composer, Int, Unit> = composableLambdaInstance(-1650875274, false, `ComposableSingletons$MobileAppScreenKt$27`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_34: Function2<Composer, Int, Unit> = composableLambdaInstance(-724120521, false, `ComposableSingletons$MobileAppScreenKt$28`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_35: Function2<Composer, Int, Unit> = composableLambdaInstance(202634232, false, `ComposableSingletons$MobileAppScreenKt$29`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_36: Function2<Composer, Int, Unit> = composableLambdaInstance(1129388985, false, `ComposableSingletons$MobileAppScreenKt$30`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_37: Function2<Composer, Int, Unit> = composableLambdaInstance(-1049828660, false, `ComposableSingletons$MobileAppScreenKt$31`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_38: Function2<Composer, Int, Unit> = composableLambdaInstance(1562193987, false, `ComposableSingletons$MobileAppScreenKt$32`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_39: Function2<Composer, Int, Unit> = composableLambdaInstance(330901444, false, `ComposableSingletons$MobileAppScreenKt$33`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Suffix 34 is skipped here for the same reason: field 4 already wraps that class.
     */
    internal val lambda_40: Function2<Composer, Int, Unit> = composableLambdaInstance(-900391099, false, `ComposableSingletons$MobileAppScreenKt$35`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_41: Function2<Composer, Int, Unit> = composableLambdaInstance(-2131683642, false, `ComposableSingletons$MobileAppScreenKt$36`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_42: Function2<Composer, Int, Unit> = composableLambdaInstance(931991111, false, `ComposableSingletons$MobileAppScreenKt$37`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_43: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1110713634, false, `ComposableSingletons$MobileAppScreenKt$38`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_44: Function2<Composer, Int, Unit> = composableLambdaInstance(129448073, false, `ComposableSingletons$MobileAppScreenKt$39`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_45: Function2<Composer, Int, Unit> = composableLambdaInstance(-1049807769, false, `ComposableSingletons$MobileAppScreenKt$40`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_46: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1243755197, false, `ComposableSingletons$MobileAppScreenKt$41`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_47: Function2<Composer, Int, Unit> = composableLambdaInstance(-866147008, false, `ComposableSingletons$MobileAppScreenKt$42`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_48: Function2<Composer, Int, Unit> = composableLambdaInstance(845187012, false, `ComposableSingletons$MobileAppScreenKt$43`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_49: Function2<Composer, Int, Unit> = composableLambdaInstance(-1556917381, false, `ComposableSingletons$MobileAppScreenKt$44`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Suffix 45 is wrapped by field 5, so this field continues at 46.
     */
    internal val lambda_50: Function2<Composer, Int, Unit> = composableLambdaInstance(581922492, false, `ComposableSingletons$MobileAppScreenKt$46`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_51: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1637839718, false, `ComposableSingletons$MobileAppScreenKt$47`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_52: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1187612171, false, `ComposableSingletons$MobileAppScreenKt$48`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_53: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(913830117, false, `ComposableSingletons$MobileAppScreenKt$49`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    /**
     * To add a block, declare a new val with an unused key and a reference to its class's
     * INSTANCE, typed with the arity its callers need. Callers then refer to it by the new field
     * name.
     */
    internal val lambda_54: Function2<Composer, Int, Unit> = composableLambdaInstance(-1349230352, false, `ComposableSingletons$MobileAppScreenKt$50`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_55: Function2<Composer, Int, Unit> = composableLambdaInstance(541062284, false, `ComposableSingletons$MobileAppScreenKt$51`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_56: Function2<Composer, Int, Unit> = composableLambdaInstance(1268119797, false, `ComposableSingletons$MobileAppScreenKt$52`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_57: Function2<Composer, Int, Unit> = composableLambdaInstance(-1889640011, false, `ComposableSingletons$MobileAppScreenKt$53`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Like the other RowScope fields, the last one is usable only where a RowScope receiver is in
     * scope. Reading it first builds every other field in the object as well.
     */
    internal val lambda_58: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1263253590, false, `ComposableSingletons$MobileAppScreenKt$54`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
}
