// Stand-in for ultra-ptr's in.srain.cube.views.ptr.PtrUIRefreshCompleteHandler, which the served
// in.srain.cube:ultra-ptr 1.0.11 lacks. Written from this project's callers (PtrLmActivity,
// CustomPtrLmDialog, BasePtrLmFragment): a PtrUIHandler for code that only wants the refresh
// complete and position change events; the other events do nothing.
package in.srain.cube.views.ptr;

public abstract class PtrUIRefreshCompleteHandler implements PtrUIHandler {

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }
}
