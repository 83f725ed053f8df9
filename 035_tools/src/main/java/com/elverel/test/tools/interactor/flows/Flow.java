package com.elverel.test.tools.interactor.flows;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.RevertInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;

import java.util.ArrayList;
import java.util.List;

import org.jgrapht.Graph;
import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * Represents a user flow, which is a connected flow of possible interactions
 * 
 * Scenario1 = [Interaction1, Interacton2 ... InteractionN]
 * 
 */
public class Flow {
    /**
     * Vertices are interactions; a directed edge means the target runs after the source on one
     * path.
     */
    Graph<WrappedInteraction, DefaultEdge> m_interactionGraph;

    protected boolean m_executeCompletePathOnly = false;

    public Flow() {
        m_interactionGraph = new DefaultDirectedGraph<WrappedInteraction, DefaultEdge>(DefaultEdge.class);
    }

    /**
     * Tells the flow to execute only interactions which succeeded. If
     * interaction fails execution, only a partial path is walked
     */
    public void executeCompletePathOnly() {
        m_executeCompletePathOnly = true;
    }

    /**
     * Tells the flow to execute interactions irrespective of failures
     */
    public void executePartialPaths() {
        m_executeCompletePathOnly = false;
    }

    /**
     * Add WrappedInteraction to Graph representation of the Flow
     * 
     * @param node The node to be added
     */
    public void addInteraction(WrappedInteraction node) {
        m_interactionGraph.addVertex(node);
    }

    /**
     * Link source and target WrappedInteraction in the graph representation
     * of the Flow
     * 
     * @param source The starting node
     * @param target The end node
     */
    public void linkInteractions(WrappedInteraction source, WrappedInteraction target) {
        // Both endpoints must already be added as vertices; the default directed graph rejects
        // edges to unknown vertices.
        m_interactionGraph.addEdge(source, target);
    }

    /**
     * Execute the flow of interactions
     * 
     * @param initialState - The initial state to save before flow execution
     */
    public void runFlow(State initialState) {
        // An empty flow is rejected so a run always executes at least one interaction.
        if(m_interactionGraph.vertexSet().size() < 1) {
            throw new IllegalStateException("Flow must have at least one WrappedInteraction");
        }
        
        State currentState = initialState;
        // Every vertex starts a walk, not only roots, so an interaction inside a chain also runs
        // on its own as the start of its own paths.
        for(WrappedInteraction interaction : m_interactionGraph.vertexSet()) {
            // Each walk begins from the same initial state because every path ends with a revert.
            walkAllUniquePaths(interaction, currentState, new ArrayList<>(), currentState);            
        }
    }

    /**
     * Walk from the starting node to all possible leaf nodes, executing the
     * interactions along the way.
     * 
     * @param startingInteraction The interaction to start from
     * @param currentState The current state of the world
     * @param ancestors The interactions executed before this one on the path, first one first
     * @param initialState The state the path started from
     */
    private void walkAllUniquePaths(WrappedInteraction startingInteraction,
            State currentState, List<WrappedInteraction> ancestors, State initialState) {
        // A node with several successors is re-executed once per successor, its ancestors too
        // after the first, so each path runs from its first interaction to its end.
        List<WrappedInteraction> successors =
                Graphs.successorListOf(m_interactionGraph, startingInteraction);

        // Base case, the interaction is a leaf node so there are no further
        // paths to take
        if (successors.size() == 0) {
            // The leaf's resulting state is discarded since nothing follows it.
            startingInteraction.executeWrappedInteraction(currentState);
            // Revert back to original state to execute the following
            // interactions of the flow
            InteractionLibrary.getPlatformSpecificInteraction(RevertInteraction.class)
                    .execute();
            return;
        }

        // Walk the unique paths emanating from this node
        List<WrappedInteraction> path = new ArrayList<>(ancestors);
        path.add(startingInteraction);
        for (WrappedInteraction successor : successors) {
            // The previous path reverted the world: execute this path's ancestors again
            if (successor != successors.get(0)) {
                currentState = initialState;
                for (WrappedInteraction ancestor : ancestors) {
                    currentState = ancestor.executeWrappedInteraction(currentState);
                }
            }
            // Execute the interaction and save the resulting state
            State resultingState =
                    startingInteraction.executeWrappedInteraction(currentState);

            // Revert the world and stop walking this path if the interaction
            // did not execute
            if (m_executeCompletePathOnly &&
                    startingInteraction.getUnderlyingInteraction().hasExecuted() == false) {
                InteractionLibrary.getPlatformSpecificInteraction(RevertInteraction.class).execute();
                // Returning here also skips the remaining successors of this node, not just the
                // current one.
                return;
            }

            walkAllUniquePaths(successor, resultingState, path, initialState);
        }
    }
}
