package com.telnetro.instameet.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.MeetingRequests;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for Instameet fragments. Subclasses must implement
 * {@link #createBodyView(android.view.LayoutInflater, android.view.ViewGroup)}.
 */
public abstract class InstameetFragment extends Fragment implements FlowCondition {

    /**
     * The {@link InstameetActivity} this fragment is currently attached to.
     */
    public InstameetActivity activity;

    /**
     * Active flow state. Can be null.
     */
    public FlowState flowState;

    public boolean isActive;

    /**
     * Button bar containing the next and cancel buttons.
     */
    public View buttonBar;
    /**
     * Button to proceed with the workflow.
     */
    public Button nextButton;
    /**
     * Button to cancel the workflow or close the Activity.
     */
    public Button cancelButton;

    /**
     * View created by {@link #createBodyView(LayoutInflater, ViewGroup)}.
     */
    public View bodyView;
    /**
     * Weak references, so this list never keeps a request alive by itself. onStop cancels
     * whichever requests are still reachable and then empties the list.
     */
    private final List<WeakReference<Cancelable>> pendingRequests = new ArrayList<WeakReference<Cancelable>>();
    private int animationDuration;
    FrameLayout coachmarksLayout;
    private View.OnClickListener clickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an InstameetActivity. The
        // activity's activeFragment follows attach and detach, while currentFragment follows
        // onResume.
        this.activity = (InstameetActivity) activity;
        this.activity.activeFragment = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity.activeFragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickListener = new FragmentClickListener(this);
        if (savedInstanceState != null) {
            // The key must match the one in onSaveInstanceState. The owner is not written to the
            // parcel, so it has to be set again here, or resumeFlow would have no fragment to
            // reach the activity through.
            flowState = savedInstanceState.getParcelable("active_flow_callback");
            if (flowState != null) {
                flowState.owner = this;
            }
        }
    }

    /**
     * Inflates the basic layout. Subclasses can override this if they need a different
     * basic layout.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment.
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return The inflated base view.
     */
    protected View createBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basic_fragment, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lookups below go against the base view, so an overriding createBaseView must still
        // provide fragment_body, next_button, cancel_button, button_bar and coachmarks.
        View v = createBaseView(inflater, container, savedInstanceState);
        ViewGroup fragmentBodyContainer = (ViewGroup)v.findViewById(R.id.fragment_body);
        bodyView = createBodyView(inflater, fragmentBodyContainer);

        // addView below would reject a body that already has a parent. Checking first gives a
        // message naming the subclass.
        if (bodyView.getParent() != null)
            throw new IllegalStateException("Error creating view. Do not add the child to the parent in the onCreateFragmentBody " +
                    "method. In class: " + this.getClass().getSimpleName());

        nextButton = (Button)v.findViewById(R.id.next_button);
        cancelButton = (Button)v.findViewById(R.id.cancel_button);
        buttonBar = v.findViewById(R.id.button_bar);
        nextButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        coachmarksLayout = (FrameLayout)v.findViewById(R.id.coachmarks);
        // The overlay stays hidden until showCoachmarks. Clicks on it go to the same listener as
        // the two buttons.
        coachmarksLayout.setVisibility(View.GONE);
        coachmarksLayout.setOnClickListener(clickListener);
        // Read once here, so showCoachmarks and hideCoachmarks only get a real duration after the
        // view exists.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The body is added last, only after the parent check has passed.
        fragmentBodyContainer.addView(bodyView);
        return v;
    }

    /**
     * Create and return the fragment body view. It is added to the fragment body container
     * by this class, so it must not be added to a parent here.
     *
     * @param inflater       The LayoutInflater object that can be used to inflate
     *                       any views in the fragment.
     * @param fragmentBodyContainer If non-null, parent view that this view will be added to.
     */
    protected abstract View createBodyView(LayoutInflater inflater, ViewGroup fragmentBodyContainer);

    /**
     * Handle a newly started flow.
     */
    public abstract void handleFlowState(FlowState flowState);

    @Override
    public void onResume() {
        super.onResume();

        activity.currentFragment = this;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // flowState may be null. In that case null is stored, and onCreate then restores no flow.
        outState.putParcelable("active_flow_callback", flowState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handle a press of the next button.
     *
     * @return id of the step to show next, or -1 to stay on this fragment.
     */
    public int onNextPressed() {
        // -1 means no step is shown.
        return -1;
    }

    /**
     * Does this fragment allow back navigation?
     */
    protected boolean allowsBack() {
        return true;
    }

    /**
     * Back was pressed. Returns true when the activity may go back, false when the fragment
     * handled it (e.g. by asking for confirmation first).
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * The cancel button: the same as back.
     */
    public void cancel() {
        activity.onBackPressed();
    }

    /**
     * Whether the coachmarks are showing.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Create a {@link InstameetSioClient} that is owned by the current fragment. Its pending
     * requests are cancelled when {@link android.app.Fragment#onStop()} is called.
     *
     * @return SioClient ({@link InstameetSioClient}).
     */
    public final InstameetSioClient createSioClient() {
        InstameetApplication application = (InstameetApplication) activity.getApplication();
        // The returned client records its requests in pendingRequests, so onStop cancels them. The
        // fragment must be attached, since the activity supplies the application.
        return new TrackingSioClient(pendingRequests, application.getSioClient());
    }

    /**
     * Create a {@link com.telnetro.instameet.app.comm.MeetingRequests} client that is owned
     * by the current fragment. Its pending requests are cancelled when
     * {@link android.app.Fragment#onStop()} is called.
     *
     * @return API Client ({@link com.telnetro.instameet.app.comm.MeetingRequests}).
     */
    public final MeetingRequests createApiClient() {
        InstameetApplication application = (InstameetApplication) activity.getApplication();
        return new TrackingApiClient(pendingRequests, application.getWebClient());
    }

    /**
     * Change the label of the forward button.
     *
     * @param resId String resource id.
     */
    public final void setNextButtonText(int resId) {
        // nextButton is only assigned in onCreateView, after createBodyView has returned.
        if (nextButton == null)
            throw new IllegalStateException("setNextButtonText can only be called from onCreateBodyView or later");

        nextButton.setText(resId);
    }

    /**
     * Forward the request to {@link InstameetActivity#showStep(int)}.
     *
     * @param stepId Id of the step to show.
     */
    public final void showStep(int stepId) {
        activity.showStep(stepId);
    }

    /**
     * Set the callback of the activity's notification drawer.
     *
     * @param cancelListener Cancel listener.
     */
    public final void setFlowCallback(Refreshable cancelListener) {
        activity.notificationDrawer.cancelListener = cancelListener;

    }

    /**
     * Start a flow and hand its state to {@link #handleFlowState(FlowState)}.
     * <p/>
     * This flow may be resumed by clients with the {@link com.telnetro.instameet.app.InstameetFragment.FlowState#resumeFlow()} method.
     *
     * @param stepId Step identifier.
     * @param data   Can be null.
     */
    public final void startFlow(int stepId, Bundle data) {
        FlowState flowState = new FlowState(stepId, data);
        // The owner is set before the state is handed on, so resumeFlow can reach this fragment's
        // activity.
        flowState.owner = this;
        this.flowState = flowState;
        handleFlowState(flowState);
    }

    public final void showCoachmarks() {
        // Starting from alpha 0 before making it visible prevents one frame at full opacity before
        // the fade-in.
        coachmarksLayout.setAlpha(0.0f);
        coachmarksLayout.setVisibility(View.VISIBLE);
        coachmarksLayout.animate()
                .alpha(1.0f)
                .setDuration(animationDuration)
                .setListener(new ShowAnimationListener(this));
    }

    public final void hideCoachmarks() {
        // This only fades to alpha 0 over the same duration. Any visibility change is left to the
        // listener.
        coachmarksLayout.animate()
                .alpha(0.0f)
                .setDuration(animationDuration)
                .setListener(new HideAnimationListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only live references are counted and cancelled. Collected ones are dropped when the list
        // is cleared.
        int count = 0;
        for (int i = 0, c = pendingRequests.size(); i < c; i++) {
            Cancelable tracked = pendingRequests.get(i).get();
            if (tracked != null) {
                count++;
                tracked.cancel();
            }
        }
        pendingRequests.clear();
        if (count > 0)
            Log.i("InstameetFragment", "Cancelled " + count + " pending requests");
    }

    /**
     * A flow step id plus optional arguments that survive instance-state saving. The owner is
     * transient and must be reassigned after unparcelling.
     */
    public static class FlowState implements Parcelable {

        public static final Creator<FlowState> CREATOR = new FlowStateCreator();

        InstameetFragment owner;
        private final int stepId;
        private final Bundle args;

        FlowState(Parcel in) {
            // The read order, int then bundle, must stay in step with writeToParcel.
            stepId = in.readInt();
            args = in.readBundle();
        }

        public FlowState(int stepId, Bundle args) {
            this.stepId = stepId;
            this.args = args;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(stepId);
            dest.writeBundle(args);
        }

        /**
         * Hand the step and its arguments back to the activity and clear the owner's
         * active flow.
         */
        public final void resumeFlow() {
            InstameetFragment fragment = owner;
            fragment.activity.resumeFlow(stepId, args);
            // Clearing the owner's state after handing it off means a finished flow is not saved
            // or resumed again. The owner must be set before this runs.
            fragment.flowState = null;
        }
    }
}
