/*
 * Describes each navigation destination as a route name, the serializer for its screen data and
 * that data, so a caller can encode the argument for the route. Each subclass fixes its own route
 * string and data type, and the sealed hierarchy limits destinations to the subclasses declared
 * here.
 */
package unnamed

import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.CommissionScreenData
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.inner.Verify3dData
import kotlinx.serialization.KSerializer

/**
 * Although arguments is a vararg, every subclass here passes exactly one value, and the paired
 * serializer encodes that same type.
 */
internal sealed class ScreenRoute<T>(val route: String, val serializer: KSerializer<T>, vararg val arguments: T) {

    internal class PaymentSuccessRoute(screenData: Bill) :
        ScreenRoute<Bill>("payment_success_route", Bill.serializer(), screenData)

    internal class ErrorRoute(error: SdkException) :
        ScreenRoute<SdkException>("error_route", SdkException.serializer(), error)

    internal class CommissionRoute(screenData: CommissionScreenData) :
        ScreenRoute<CommissionScreenData>("commission_route", CommissionScreenData.serializer(), screenData)

    internal class Verify3dRoute(verify3dData: Verify3dData) :
        ScreenRoute<Verify3dData>("verify_3d_route", Verify3dData.serializer(), verify3dData)

    internal class Verify2dRoute(verify2dData: Verify2dData) :
        ScreenRoute<Verify2dData>("verify_2d_route", Verify2dData.serializer(), verify2dData)
}
