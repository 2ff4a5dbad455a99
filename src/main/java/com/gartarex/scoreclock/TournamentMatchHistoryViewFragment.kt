/*
 * Shows the current tournament's match list and running home and guest totals, read live from the
 * database. onCreateView builds the views and an adapter that shares listItems, then calls
 * updateItems, which registers a value listener on the tournament's "matches" node. Each callback
 * rebuilds listItems in place, refreshes the adapter and sums win points into the two title
 * labels. onDestroyView unregisters that listener, and the toolbar's back arrow swaps in a
 * NormalViewFragment.
 */
package com.gartarex.scoreclock

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.gartarex.scoreclock.databinding.FragmentMatchhistoryitemListBinding
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class TournamentMatchHistoryViewFragment : Fragment() {

    private var columnCount = 1

    private var _binding : FragmentMatchhistoryitemListBinding? = null
    private val binding get() = _binding!!
    /**
     * The adapter keeps this same list object, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private var listItems : MutableList<TournamentMatch> = mutableListOf()
    /**
     * Totals of win_points per side, rebuilt from zero on every database callback.
     */
    private var homeScore : Double = 0.0
    private var guestScore : Double = 0.0
    private lateinit var recyclerView : RecyclerView
    private lateinit var toolbar : Toolbar
    private lateinit var homeTitle : TextView
    private lateinit var guestTitle : TextView
    private var matchesQuery : Query? = null
    private var matchesListener : ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(){
        listItems.clear()

        val firebaseDatabase = FirebaseDatabase.getInstance().reference
        // This listener stays registered until the view is destroyed and fires once at start and
        // again on every change, each time with the whole "matches" node.
        matchesQuery = firebaseDatabase.child(AppPreferences.tournamentID).child("matches").orderByKey()
        matchesListener = matchesQuery!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Each callback carries the whole node, so the list and totals restart rather than
                // accumulate; otherwise every change would double them.
                listItems.clear()
                homeScore = 0.0
                guestScore = 0.0
                // Children whose value comes back null are dropped by mapNotNullTo.
                dataSnapshot.children.mapNotNullTo(listItems) { it.getValue<TournamentMatch>(TournamentMatch::class.java) }

                // orderByKey yields ascending keys; reversing shows the highest key first.
                listItems.reverse()
                //Update Interface
                val adapter = recyclerView.adapter as MyMatchHistoryItemRecyclerViewAdapter
                adapter.refresh()

                // Winner 1 credits home and 2 credits guest; any other value, such as the default
                // 0, counts for neither. Example: (1, 2.0), (2, null), (0, 3.0) gives home 2.0 and
                // guest 0.0.
                for(match : TournamentMatch in listItems){
                    if(match.winner == 1){ homeScore += (match.win_points ?: 0.0) }
                    if(match.winner == 2){ guestScore += (match.win_points ?: 0.0) }
                }

                // Guards the label writes; guestTitle is assigned right after homeTitle, so it is
                // taken as ready too.
                if(this@TournamentMatchHistoryViewFragment::homeTitle.isInitialized) {
                    homeTitle.text = "Home - $homeScore"
                    guestTitle.text = "Guest - $guestScore"
                }
            }

            override fun onCancelled(firebaseError: DatabaseError) {}
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMatchhistoryitemListBinding.inflate(inflater, container, false)
        val root: View = binding.root

        homeTitle = binding.homeTitle
        guestTitle = binding.guestTitle

        recyclerView = binding.list
        // Gets the same listItems instance that updateItems refills, plus this fragment.
        recyclerView.adapter = MyMatchHistoryItemRecyclerViewAdapter(listItems, this)

        toolbar = binding.toolbar
        // Back arrow tinted with list_back_arrow through SRC_ATOP.
        val home = requireActivity().getDrawable(R.drawable.abc_ic_ab_back_material)
        home?.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.list_back_arrow),
            PorterDuff.Mode.SRC_ATOP
        )
        toolbar.navigationIcon = home
        // Replaces this fragment in mainView with NormalViewFragment, passing tournament=true and
        // newMatch=false.
        toolbar.setNavigationOnClickListener{
            val b = Bundle()
            b.putBoolean("tournament",true)
            b.putBoolean("newMatch",false)
            val fragment = NormalViewFragment()
            fragment.arguments = b

            fragmentManager?.beginTransaction()?.replace(R.id.mainView, fragment)?.commit()
        }

        // Runs after the adapter is set, because the callback casts recyclerView.adapter.
        updateItems()

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener so no further callbacks touch the destroyed views.
        matchesListener?.let { matchesQuery?.removeEventListener(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
