/*
 * Shows a billing menu of five cards, and each card starts its own activity when tapped: adding a
 * license, renewing one, statements, payments and invoices. The cards share no state. The host
 * hears from this fragment only through onButtonPressed, and only when a listener is set.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.AddLicenseActivity;
import app.georadius.geotrack.activity.InvoicesActivity;
import app.georadius.geotrack.activity.RenewLicenseActivity;
import app.georadius.geotrack.activity.StatementActivity;

public class BillingFragment extends Fragment {

    /**
     * onButtonPressed forwards to this only when it is not null.
     */
    private OnFragmentInteractionListener mListener;

    CardView addLicenseCardView,renewCardView,statementCardView,invocesCardView,paymentCardView;
    public BillingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= (inflater.inflate(R.layout.activity_billings, container, false));
        // All five cards are looked up in the inflated layout. Each id must exist in
        // activity_billings, or setting its click listener below fails on a null view.
        addLicenseCardView=view.findViewById(R.id.addLicenseCardView);
        renewCardView=view.findViewById(R.id.renewCardView);
        statementCardView=view.findViewById(R.id.statementCardView);
        invocesCardView=view.findViewById(R.id.invocesCardView);
        paymentCardView=view.findViewById(R.id.paymentCardView);

        // Each card starts its activity with a plain intent carrying no extras, and the host
        // activity stays underneath.
        addLicenseCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), AddLicenseActivity.class);
                startActivity(intent);
            }
        });

        renewCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), RenewLicenseActivity.class);
                startActivity(intent);

            }
        });

        statementCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(getActivity(), StatementActivity.class);
                startActivity(intent);
            }
        });

        // The payment card starts StatementActivity, the same screen the statement card opens.
        paymentCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), StatementActivity.class);
                startActivity(intent);
            }
        });

        invocesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), InvoicesActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Passes the uri to the listener only when one is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Only calls through to the superclass; no listener is taken from the context here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A host that wants onButtonPressed callbacks implements this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
