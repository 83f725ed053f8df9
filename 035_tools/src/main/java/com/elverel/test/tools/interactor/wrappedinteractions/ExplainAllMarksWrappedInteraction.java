/*
 * Drives one automated pass of the ExplainTheMark feature over the marks of the current worksheet,
 * or of the worksheet inside the active dashboard. executeWrappedInteraction reads the tuple ids
 * and sheet names from the state's features into fields, and runExplainTheMarkForEachTuple then
 * works through a sample of marks. For each mark it selects the mark, opens the explain data pane,
 * runs the underlying interaction once per explainable measure and records the filtered
 * explanations. Once every mark is done, and unless a failure threshold aborted the worksheet,
 * generateVisualizations reselects each recorded mark and runs an image interaction and a sheet
 * interaction for each visualization type. The fields set at the start are shared by every server
 * command, and all marks are deselected before the method returns.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.elverel.presModel.generatedObjs.AggType;
import com.elverel.presModel.generatedObjs.ExplainDataPanePresModel;
import com.elverel.presModel.generatedObjs.ExplainableMeasurePresModel;
import com.elverel.presModel.generatedObjs.MarkColumnValuePresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationType;
import com.elverel.presModel.generatedObjs.MarkExplanationVizSpecificationPresModel;
import com.elverel.presModel.generatedObjs.MarkExplanationVizType;
import com.elverel.presModel.generatedObjs.MarkTargetMeasureSimpleStatsPresModel;
import com.elverel.presModel.generatedObjs.UnvisDimExplanationType;
import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithTuplesFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.OpenExplainDataPaneCommand;
import com.elverel.test.tools.commands.SelectMarksCommand;
import com.elverel.test.tools.commands.SelectNoneCommand;
import com.elverel.test.tools.commands.server.ServerSwitchTabCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.drivers.ServerCommandDriver;
import com.elverel.test.tools.interactor.interactions.ExplainTheMarkInteraction;
import com.elverel.test.tools.interactor.interactions.GenerateMarkExplanationVizImageInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.ServerGenerateMarkExplanationVizImageInteraction;
import com.elverel.test.tools.interactor.interactions.ServerGenerateMarkExplanationVizSheetInteraction;
import com.elverel.test.tools.interactor.screenshots.ScreenshotHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Wraps the platform-specific ExplainTheMark interaction and drives it across many marks and
 * measures. The per-run fields are overwritten on each executeWrappedInteraction call, so the
 * helper methods that read them must only run after that call has set them.
 */
@IFlowExecutableWrappedInteraction(executableInteraction = ExplainTheMarkInteraction.class)
public class ExplainAllMarksWrappedInteraction extends WrappedInteraction {

  /**
   * Tuple ids of the marks on the viz; null when the viz feature supplies none, in which case no
   * mark is processed.
   */
  private long[] m_tupleIds;
  /**
   * Worksheet that owns the marks; every select, deselect and pane command targets it together
   * with m_dashboardName.
   */
  private String m_parentWorksheet;
  /**
   * Empty string means the worksheet is shown on its own; any other value names the dashboard that
   * contains it.
   */
  private String m_dashboardName = "";

  /**
   * One limit shared by several counters: ExplainTheMark failures across marks, skipped marks,
   * visualization failures summed across tuples, and visualization failures within one tuple.
   */
  private static final int MAX_FAILURES_PER_WORKSHEET = 5;
  /**
   * Checked before a mark's explanations are added, so the running total can pass this cap (8
   * recorded plus 4 more gives 12).
   */
  private static final int MAX_VISUALIZATIONS_PER_WORKSHEET = 10;
  /**
   * Worksheets with at most this many tuples use every tuple, and larger ones are sampled down to
   * exactly this many.
   */
  private static final int MIN_MARKS_PER_WORKSHEET = 5;

  /**
   * The platform-specific ExplainTheMark interaction becomes m_underlyingInteraction, which
   * runExplainTheMarkForEachTuple casts back and reuses for every mark and measure.
   */
  public ExplainAllMarksWrappedInteraction() {
    super(InteractionLibrary.getPlatformSpecificInteraction(ExplainTheMarkInteraction.class));
  }

  @Override
  public Interaction getUnderlyingInteractionWithProperties(State currentState) {
    // Tuple, measure, worksheet and dashboard are set on the reused interaction right before each
    // execute call inside runExplainTheMarkForEachTuple.
    return null; // Fix the interaction properties in execution.
  }

  @Override
  public State executeWrappedInteraction(State currentState) {
    VizWithTuplesFeature vizFeature =
        (VizWithTuplesFeature) getRequiredFeature(currentState, VizWithTuplesFeature.class);
    WorkbookFeature workbookFeature =
        (WorkbookFeature) getRequiredFeature(currentState, WorkbookFeature.class);
    // The dashboard name is filled in only when the active sheet is a dashboard, so a standalone
    // worksheet gets an empty string.
    String dashboardName = workbookFeature.getIsActiveSheetDashboard() ?
        workbookFeature.getActiveSheetName() : "";

    m_tupleIds = vizFeature.getTupleIds();
    m_parentWorksheet = vizFeature.getParentWorksheet();
    m_dashboardName = dashboardName;
    // With null tuple ids nothing is selected or executed, and the incoming state is returned
    // unchanged.
    if (m_tupleIds != null) {
      currentState = runExplainTheMarkForEachTuple(currentState);
    } else {
      InteractionLogger.logDebugWarning(
          "No tuples available for client render. This is valid if no marks are on the viz. " +
              "Skipping ExplainTheMark interaction.", this.getClass());
    }

    return currentState;
  }

  @Override
  public List<Class<? extends Feature>> getRequiredFeatureTypes() {
    return Arrays.asList(VizWithTuplesFeature.class, WorkbookFeature.class);
  }

  private State runExplainTheMarkForEachTuple(State currentState) {
    // The cast holds because the constructor always wraps an ExplainTheMarkInteraction.
    ExplainTheMarkInteraction explainTheMarkInteraction =
        (ExplainTheMarkInteraction) m_underlyingInteraction;

    if (m_tupleIds == null) {
      String errorMessage = "Tuple ids cannot be null for ETM marks interaction";
      InteractionLogger.logError(errorMessage, this.getClass());
      throw new IllegalStateException(errorMessage);
    }

    if (m_parentWorksheet == null) {
      String errorMessage = "Worksheet cannot be null for ETM marks interaction";
      InteractionLogger.logError(errorMessage, this.getClass());
      throw new IllegalStateException(errorMessage);
    }

    // Any worksheet whose name contains the substring "explained" is left alone, and the state is
    // returned without selecting anything.
    if (m_parentWorksheet.contains("explained")) {
      String infoMessage = "Worksheet has been generated by a prior ETM invocation, skipping";
      InteractionLogger.logInfo(infoMessage, this.getClass());
      return currentState;
    }

    InteractionLogger.logDebugInfo("Number of selectable tuples is " + m_tupleIds.length, this
        .getClass());

    long failures = 0;
    boolean isAborted = false;

    // Count the number of marks without ETM preparison.
    int skippedMarks = 0;

    // Count the number of visualizations to be generated.
    int vizCounter = 0;

    // Collect the outputs across mark for visualization.
    // Key is the combination of tuple id, measure name.
    // Value is the components used to generate the visualization.
    Map<IdMeasurePair, VisualizationExecution> tuplesForVisualizations = new HashMap<>();

    // Example: 4 tuples are all processed in their given order, while 12 tuples are cut down to 5
    // values by getRandomMarks.
    long[] randomTuples = m_tupleIds.length <= MIN_MARKS_PER_WORKSHEET ?
        m_tupleIds : getRandomMarks(m_tupleIds);
    for (int i = 0; i < randomTuples.length; i++) {
      long tupleId = randomTuples[i];
      String contextStr =
          "Mark: " + tupleId + ", " + (i + 1) + " of " + randomTuples.length + " in worksheet: " +
              m_parentWorksheet + " in dashboard: " + m_dashboardName;
      InteractionLogger.logDebugInfo("Selecting " + contextStr, this.getClass());
      // Selects exactly one mark; the toArray and toPrimitive calls turn the single id into a
      // one-element long array, and the wait makes the selection finish before the pane opens.
      ServerCommandDriver.executeServerCommand(
          new SelectMarksCommand(m_parentWorksheet, m_dashboardName,
              ArrayUtils.toPrimitive(ArrayUtils.toArray(tupleId))),
          ServerCommandDriver.CCUIBlocking.immediately);
      ServerCommandDriver.waitForCommandsToComplete(
          ScoutExecutionSettings.getInstance().getJsAsyncTimeout());

      // Switches the view back to the dashboard when one is set, otherwise to the worksheet,
      // before the explain data pane is opened for the selection.
      switchBackToOriginalSheet();

      OpenExplainDataPaneCommand exdPM =
          new OpenExplainDataPaneCommand(m_parentWorksheet, m_dashboardName);

      LinkedTreeMap exdPMResult = new LinkedTreeMap();


      exdPMResult = ServerCommandDriver
          .executeServerCommandAsync(exdPM, ServerCommandDriver.CCUIBlocking.immediately,
              LinkedTreeMap.class);
      ServerCommandDriver.waitForCommandsToComplete(
          ScoutExecutionSettings.getInstance().getJsAsyncTimeout());

      // The untyped map value is serialized back to JSON and parsed into the typed pres model; if
      // the key is missing, Gson writes "null" and parses it to null, which the isEnabled branch
      // reports as a failure.
      String presModelJsonStr = new Gson().toJson(exdPMResult.get("explainDataPanePresModel"));
      ExplainDataPanePresModel exdPresModel =
          new Gson().fromJson(presModelJsonStr, ExplainDataPanePresModel.class);
      // The command result must hold this key as a boolean, because unboxing a missing value
      // throws a NullPointerException.
      boolean isEnabled = (boolean) exdPMResult.get("enableExplainTheMark");

      if (isEnabled) {
        if (exdPresModel == null) {
          InteractionLogger.logWarning(
              "Fetching Open Explain Data Pane pres model command failed for " + contextStr,
              this.getClass());
          takeErrorScreenshot(currentState, explainTheMarkInteraction, tupleId);
          failures++;
        } else {
          // Each explainable measure of the selected mark gets its own execution of the same
          // interaction instance, so every setter below must be called again for each measure.
          for (ExplainableMeasurePresModel measure : exdPresModel.explainableMeasures) {
            InteractionLogger.logDebugInfo(
                "Executing ExplainTheMark feature for measure: " + measure + " " + contextStr,
                this.getClass());
            explainTheMarkInteraction.setTupleId(tupleId);
            explainTheMarkInteraction.setMeasure(measure.fieldName);
            explainTheMarkInteraction.setWorksheet(m_parentWorksheet);
            explainTheMarkInteraction.setDashboard(m_dashboardName);
            explainTheMarkInteraction.setContextString(contextStr);

            currentState = explainTheMarkInteraction.execute(currentState);

            // The failure flag remains set on the shared instance until it is reset, so resetting
            // it here stops one failed measure from marking the next one as failed too.
            if (explainTheMarkInteraction.getIsFailure()) {
              takeErrorScreenshot(currentState, explainTheMarkInteraction, tupleId);
              failures++;
              explainTheMarkInteraction.resetIsFailure();
            } else {
              if (vizCounter < MAX_VISUALIZATIONS_PER_WORKSHEET) {
                MarkExplanationPresModel[] markExplanations =
                    explainTheMarkInteraction.getMarkExplanations();
                // Statistics for the mark are taken from the same execution as the explanations,
                // so the recorded visualization inputs stay consistent with each other.
                MarkTargetMeasureSimpleStatsPresModel simpleStats =
                    explainTheMarkInteraction.getMarkComplexStats().markStats;
                MarkExplanationPresModel[] filteredExplanations = filterExplanations(
                    markExplanations);
                InteractionLogger.logDebugInfo(
                    "Retrieved " + markExplanations.length +
                        " mark explanations and filtered down to " +
                        filteredExplanations.length, this.getClass());
                // Each put creates a new key object; HashMap iteration does not follow insertion
                // order, so visualizations are later generated in no fixed order.
                tuplesForVisualizations.put(new IdMeasurePair(tupleId, measure.fieldName),
                    new VisualizationExecution(exdPresModel, measure.fieldName, contextStr,
                        filteredExplanations, simpleStats));
                // TODO: Take into account the requirements from the different explanation types.
                vizCounter += filteredExplanations.length;
              }
            }
          }

          // Checked only after every measure of the mark has run, so a mark with several failing
          // measures can push the worksheet total past 5 before the abort.
          if (handleMaximumFailures(failures, "ExplainTheMark failures")) {
            isAborted = true;
            // Leaving the loop with isAborted set skips visualization generation altogether; the
            // recorded entries are discarded.
            break;
          }
        }
      } else {
        InteractionLogger.logDebugInfo(
            "Skipping mark. ExplainTheMark feature not available for: " + contextStr,
            this.getClass());
        // Marks where the pane reports the feature as disabled do not count as failures, but five
        // of them abort the worksheet in the same way.
        skippedMarks++;
        if (handleMaximumFailures(skippedMarks, "skipped marks")) {
          isAborted = true;
          break;
        }
      }

    }

    if (!isAborted) {
      // Clears the last mark's selection before generation, which selects each recorded mark again
      // on its own.
      deselectMarks();

      // generate all visualizations for all ids
      int vizGenFailures =
          generateVisualizations(tuplesForVisualizations, explainTheMarkInteraction, currentState);
      failures += vizGenFailures;
      // The view is switched back to the original sheet only when every generated visualization
      // succeeded; after a failure the view stays wherever the last interaction left it.
      if (vizGenFailures == 0) {
        switchBackToOriginalSheet();
      }
    }
    // Runs on every path, including aborts, so the worksheet is left with no selection; on the
    // non-aborted path this is the second deselect.
    deselectMarks();

    // The rate can exceed 1.0, because failures are counted per measure and per visualization
    // while the divisor counts marks: 2 sampled marks with 3 failures give 1.5.
    InteractionLogger.logDebugInfo(
        "Failure rate for ExplainTheMark feature: " + ((double) failures) / randomTuples.length,
        this.getClass());

    return currentState;
  }

  private void deselectMarks() {
    ServerCommandDriver.executeServerCommand(
        new SelectNoneCommand(m_parentWorksheet, m_dashboardName),
        ServerCommandDriver.CCUIBlocking.immediately);
    ServerCommandDriver
        .waitForCommandsToComplete(ScoutExecutionSettings.getInstance().getJsAsyncTimeout());
  }

  /**
   * Returns exactly MIN_MARKS_PER_WORKSHEET distinct values taken from 1 to tupleIds.length
   * inclusive, in HashSet iteration order; the caller only uses it when there are more tuples than
   * that, which lets the loop finish.
   */
  private long[] getRandomMarks(long[] tupleIds) {
    InteractionLogger.logDebugInfo(
        "Selecting " + MIN_MARKS_PER_WORKSHEET + " random tuples from original tuples of " +
            "size: " + tupleIds.length, this.getClass());
    Set<Long> randomIndices = new HashSet<>();
    // Draws are repeated until enough distinct values have been collected, so duplicate draws only
    // add iterations.
    while (randomIndices.size() < MIN_MARKS_PER_WORKSHEET) {
      long randomIndex = ThreadLocalRandom.current().nextLong(1, tupleIds.length + 1);
      if (!randomIndices.contains(randomIndex)) {
        randomIndices.add(randomIndex);
      }
    }
    return ArrayUtils.toPrimitive(randomIndices.toArray(new Long[MIN_MARKS_PER_WORKSHEET]));
  }

  /**
   * Returns true from 5 onward, so the caller stops on the very call that reaches the limit; the
   * return value is the only effect besides the warning log.
   */
  private boolean handleMaximumFailures(long failures, String actionStr) {
    if (failures >= MAX_FAILURES_PER_WORKSHEET) {
      InteractionLogger.logWarning(
          "Aborting worksheet. Hit the threshold of " + MAX_FAILURES_PER_WORKSHEET + " for " +
              actionStr + " in worksheet: " + m_parentWorksheet + " and dashboard: " +
              m_dashboardName, this.getClass());
      return true;
    }
    return false;
  }

  private void switchBackToOriginalSheet() {
    // Go back to the workbook or dashboard.
    String targetSheet = m_dashboardName.isEmpty() ? m_parentWorksheet : m_dashboardName;
    InteractionLogger
        .logDebugInfo("Switching back to the original sheet for ExplainTheMark feature: " +
            targetSheet, this.getClass());
    ServerCommandDriver
        .executeServerCommand(new ServerSwitchTabCommand(targetSheet),
            ServerCommandDriver.CCUIBlocking.immediately);
    ServerCommandDriver
        .waitForCommandsToComplete(ScoutExecutionSettings.getInstance().getJsAsyncTimeout());
  }

  /**
   * Generate all visualizations for all mark, measure pairs.
   * @param tuplesForVisualizations A map of tuple id, measure and visualizations
   * @param explainTheMarkInteraction The ETM interaction
   * @param currentState The current state of Tableau
   * @return The number failures
   */
  private int generateVisualizations(Map<IdMeasurePair, VisualizationExecution> tuplesForVisualizations,
                                     ExplainTheMarkInteraction explainTheMarkInteraction,
                                     State currentState) {
    int vizGenFailures = 0;
    // Each entry holds everything one tuple and measure pair needs, so generation does not depend
    // on state left behind by the selection loop.
    for (Map.Entry<IdMeasurePair, VisualizationExecution> entry : tuplesForVisualizations
        .entrySet()) {
      vizGenFailures +=
          generateVisualizationsForTuple(entry.getValue().m_exdPresModel,
              entry.getValue().m_measure, entry.getValue().m_contextStr, currentState,
              entry.getKey().m_tupleId, entry.getValue().m_filteredExplanations,
              entry.getValue().m_simpleStats);
      // vizGenFailures adds up across entries, so the loop stops once the total over all tuples
      // reaches 5; a single tuple that stops itself at 5 failures also ends the loop.
      if (handleMaximumFailures(vizGenFailures,
          "visualization generation failures per tuple")) {
        break;
      }
    }
    return vizGenFailures;
  }

  private int generateVisualizationsForTuple(ExplainDataPanePresModel exdPresModel,
                                             String measure,
                                             String contextStr,
                                             State currentState,
                                             long tupleId,
                                             MarkExplanationPresModel[] filteredExplanations,
                                             MarkTargetMeasureSimpleStatsPresModel simpleStats) {
    int failures = 0;
    // Return to the original sheet and reselect the mark
    resetState(tupleId);

    // Get column value pres model to obtain agg type and is constant information.
    MarkColumnValuePresModel measurePresModel = null;
    // Takes the first column whose name matches the measure exactly; when none matches,
    // measurePresModel stays null.
    for (MarkColumnValuePresModel presModel : exdPresModel.columnValues) {
      if (presModel.columnName.equals(measure)) {
        measurePresModel = presModel;
        break;
      }
    }

    for (int index = 0; index < filteredExplanations.length; index++) {
      MarkExplanationPresModel markExpl = filteredExplanations[index];

      // Pass measure pres model.
      MarkExplanationVizType[] vizTypes =
          getVisualizationsForExplanation(markExpl, measurePresModel);
      for (int vizIndex = 0; vizIndex < vizTypes.length; vizIndex++) {
        MarkExplanationVizType vizType = vizTypes[vizIndex];
        // Every visualization type runs two interactions in order, an image one and then a sheet
        // one, each built new for that type.
        GenerateMarkExplanationVizImageInteraction[] imgGenInteractions =
            {new ServerGenerateMarkExplanationVizImageInteraction(),
                new ServerGenerateMarkExplanationVizSheetInteraction()};
        Object cmdResult = null;
        for (GenerateMarkExplanationVizImageInteraction imgGenInteraction : imgGenInteractions) {
          imgGenInteraction.setVisualId(exdPresModel.visualID);
          imgGenInteraction.setMarkExplanation(markExpl);
          imgGenInteraction.setMeasurePresModel(measurePresModel);
          imgGenInteraction.setSimpleStats(simpleStats);
          imgGenInteraction.setVizType(vizType);
          imgGenInteraction.setMeasure(measure);
          imgGenInteraction.setVizSpecification(buildVizSpecification(vizType));
          imgGenInteraction.setContextString(contextStr);
          // The first interaction gets null, and the sheet interaction gets the image
          // interaction's command result only if the image interaction succeeded.
          imgGenInteraction.setCmdResult(cmdResult);

          InteractionLogger
              .logDebugInfo("Executing " + imgGenInteraction.getClass().getSimpleName() +
                  " interaction for measure: " + measure + " and explanation type " +
                  markExpl.explanationType + " " + (index + 1) + "/" +
                  filteredExplanations.length + " and viz type: " + vizType + " " +
                  (vizIndex + 1) + "/" + vizTypes.length + " and " + contextStr, this.getClass());
          currentState = imgGenInteraction.execute(currentState);

          if (imgGenInteraction.getIsFailure()) {
            takeErrorScreenshot(currentState, imgGenInteraction, tupleId);
            failures++;
            imgGenInteraction.resetIsFailure();
            // This per-tuple limit returns at once, leaving out any remaining types and
            // explanations for the tuple; the caller adds the count to its own total.
            if (failures >= MAX_FAILURES_PER_WORKSHEET) {
              InteractionLogger.logWarning("Aborting worksheet. Hit the threshold of " +
                  MAX_FAILURES_PER_WORKSHEET + " failures for VizGeneration in worksheet: " +
                  m_parentWorksheet + " and dashboard: " + m_dashboardName, this.getClass());
              // Stops generating visualizations for this tuple.
              return failures;
            }
          } else {
            // Stored so that the next interaction in the pair can reuse the result.
            cmdResult = imgGenInteraction.getCmdResult();
          }
        }
      }
    }
    return failures;
  }

  private void resetState(long tupleId) {
    switchBackToOriginalSheet();

    // Reselect the mark starting from an empty selection.
    deselectMarks();
    ServerCommandDriver.executeServerCommand(
        new SelectMarksCommand(m_parentWorksheet, m_dashboardName,
            ArrayUtils.toPrimitive(ArrayUtils.toArray(tupleId))),
        ServerCommandDriver.CCUIBlocking.immediately);
    ServerCommandDriver
        .waitForCommandsToComplete(ScoutExecutionSettings.getInstance().getJsAsyncTimeout());
  }

  private MarkExplanationPresModel[] filterExplanations(
      MarkExplanationPresModel[] markExplanations) {
    Stream<MarkExplanationPresModel> explanationStream = Stream.of(markExplanations);

    // Filter very low markExplanations, sort based on score-uncertainty
    MarkExplanationPresModel[] highScoringExpls =
        explanationStream.filter(expl -> scoreMinusError(expl) > -10.1)
            .sorted((ex1, ex2) -> Double.compare(scoreMinusError(ex2), scoreMinusError(ex1)))
            .toArray(MarkExplanationPresModel[]::new);

    // Only one aggregated dimension or total variation dimension explanation for each dimension.
    // Take the best of AD and UD
    Set<String> seenDimensions = new HashSet<>();
    // Collecting into a HashSet drops the sorted order, so the returned array has no defined
    // order.
    Set<MarkExplanationPresModel> results = new HashSet<>();
    for (MarkExplanationPresModel expl : highScoringExpls) {
      // The first time a dimension appears, its best aggregated or total variation explanation is
      // chosen from the whole sorted array, and later explanations for the same dimension are
      // skipped.
      if (isUdLike(expl)) {
        String dimName = expl.unvisualizedDimensionExplanation.dimensionName;
        if (!seenDimensions.contains(dimName)) {
          results.add(bestAdOrUdExplanation(dimName, highScoringExpls));
          seenDimensions.add(dimName);
        }
      } else {
        results.add(expl);
      }
    }
    // Final filter: drop outlier explanations whose first outlier column value has more than
    // one formatted value.
    return results.stream()
        .filter(expl -> expl.explanationType != MarkExplanationType.outlier ||
            expl.outlierExplanation.outlierColumnValues[0].formattedValues.length == 1)
        .toArray(MarkExplanationPresModel[]::new);
  }

  /**
   * Ranks an explanation by the lower bound of its score, e.g. score 3.5 with error 0.5 gives 3.0.
   */
  private double scoreMinusError(MarkExplanationPresModel expl) {
    return expl.score - expl.scoreStdErr;
  }

  /**
   * Aggregated-dimension and total-variation-dimension explanations both carry an unvisualized
   * dimension explanation, and the filtering treats the two as one group per dimension.
   */
  private boolean isUdLike(MarkExplanationPresModel expl) {
    return expl.explanationType == MarkExplanationType.aggregatedDimension ||
        expl.explanationType == MarkExplanationType.totalVariationDistanceDimension;
  }

  private MarkExplanationPresModel bestAdOrUdExplanation(String dimName,
      MarkExplanationPresModel[] highScoringExpls) {
    // This assumes highScoringExpls is sorted by descending score.
    MarkExplanationPresModel[] matchingExplanations = Stream.of(highScoringExpls)
        .filter(
            expl -> isUdLike(expl) &&
                Objects.equals(expl.unvisualizedDimensionExplanation.dimensionName, dimName))
        .toArray(MarkExplanationPresModel[]::new);

    // matchingExplanations is never empty here, because the caller passes the dimension name of an
    // element that is in the array.
    double topScore = scoreMinusError(matchingExplanations[0]);
    // Example: a top value of 8 sets the bar at 6, so a reduced-binary explanation at 6.5 is
    // picked ahead of the top one; with a top of -4 the bar is -3, which no other match can reach,
    // so the top explanation is returned.
    double requiredBinaryScore = topScore * 0.75;
    for (MarkExplanationPresModel expl : matchingExplanations) {
      UnvisDimExplanationType udType = expl.unvisualizedDimensionExplanation.unvisDimType;
      if (udType == UnvisDimExplanationType.reducedBinary &&
          scoreMinusError(expl) >= requiredBinaryScore) {
        return expl;
      }
    }
    // No reduced-binary explanation came within 75 percent, so the highest-ranked match for the
    // dimension is used.
    return matchingExplanations[0];
  }

  private void takeErrorScreenshot(State state, Interaction interaction, long tupleId) {
    // The current state is attached to the interaction before the capture, so the saved screenshot
    // is tied to the interaction that failed and to its tuple id.
    interaction.setInteractionData(state);
    byte[] screenshotData = ScreenshotHelper.takeScreenshot(interaction);
    ScreenshotHelper.saveScreenshots(interaction, tupleId, 1, screenshotData);
  }

  private MarkExplanationVizSpecificationPresModel buildVizSpecification(
      MarkExplanationVizType vizType) {
    // Title, caption body and selected-mark title are set to fixed text that includes the type,
    // e.g. "Dummy Title for udDistribution", so each request states its visualization type.
    MarkExplanationVizSpecificationPresModel vizSpec = new MarkExplanationVizSpecificationPresModel();
    vizSpec.markExplanationVizType = vizType;
    vizSpec.vizTitle = "Dummy Title for " + vizType;
    vizSpec.vizCaptionBody = "Dummy Caption Body for " + vizType;
    vizSpec.selectedMarkTitle = "Dummy Caption Title for " + vizType;
    return vizSpec;
  }

  private MarkExplanationVizType[] getVisualizationsForExplanation(
      MarkExplanationPresModel explanation,
      MarkColumnValuePresModel measurePresModel) {
    // Maps each explanation to the visualization types to generate; an empty array means no
    // generation interaction runs for that explanation.
    switch (explanation.explanationType) {
      case outlier:
        return new MarkExplanationVizType[] {
            MarkExplanationVizType.outlierCircleDistribution,
            MarkExplanationVizType.outlierFilterOutlier
        };
      case aggregatedDimension:
      case totalVariationDistanceDimension:
        // Handle all the different unvisualized dimension types
        switch (explanation.unvisualizedDimensionExplanation.unvisDimType) {
          case reducedBinary:
            return isAverageValueVizNeeded(measurePresModel) ?
                new MarkExplanationVizType[] {
                    MarkExplanationVizType.reducibleDistribution,
                    MarkExplanationVizType.reducibleAverageValues
                } :
                new MarkExplanationVizType[] {
                    MarkExplanationVizType.reducibleDistribution
                };
          // Single-value explanations get no distribution chart, and when average values are not
          // needed they produce no visualizations at all.
          case singleValueAllMarks:
          case singleValueThisMark:
            return isAverageValueVizNeeded(measurePresModel) ?
                new MarkExplanationVizType[] {
                    MarkExplanationVizType.singleValueAverageValues
                } :
                new MarkExplanationVizType[] {};
          default:
            return isAverageValueVizNeeded(measurePresModel) ? new MarkExplanationVizType[] {
                MarkExplanationVizType.udDistribution, MarkExplanationVizType.udAverageValues
            } : new MarkExplanationVizType[] {
                MarkExplanationVizType.udDistribution
            };
        }
      case unvisualizedMeasure:
        return new MarkExplanationVizType[] {
            MarkExplanationVizType.unvisualizedMeasure
        };
      case measureOfRows:
        return new MarkExplanationVizType[] {
            MarkExplanationVizType.measureOfRecords
        };
      case numberOfRows:
        return new MarkExplanationVizType[] {
            MarkExplanationVizType.numberOfRecords
        };
      // Explanation types not listed here produce no visualizations.
      default:
        return new MarkExplanationVizType[] {};
    }
  }

  /**
   * False for constant columns and for user, count and countD aggregations; the parameter must not
   * be null.
   */
  private boolean isAverageValueVizNeeded(MarkColumnValuePresModel measurePresModel) {
    return !measurePresModel.isColumnConstant && measurePresModel.aggType != AggType.user &&
        measurePresModel.aggType != AggType.count && measurePresModel.aggType != AggType.countD;
  }

  /**
   * Key for the recorded visualization work of one mark and measure; it is an inner class, so each
   * instance holds a reference to the enclosing interaction.
   */
  private class IdMeasurePair {

    String m_measure;
    long m_tupleId;

    public IdMeasurePair(long tupleId, String measure) {
      this.m_measure = measure;
      this.m_tupleId = tupleId;
    }
  }

  /**
   * Snapshot of everything needed to generate the visualizations for one mark and measure later,
   * after the selection loop has finished.
   */
  private class VisualizationExecution {

    ExplainDataPanePresModel m_exdPresModel;
    String m_measure;
    String m_contextStr;
    MarkExplanationPresModel[] m_filteredExplanations;
    MarkTargetMeasureSimpleStatsPresModel m_simpleStats;

    public VisualizationExecution(ExplainDataPanePresModel exdPresModel,
        String measure,
        String contextStr,
        MarkExplanationPresModel[] filteredExplanations,
        MarkTargetMeasureSimpleStatsPresModel simpleStats) {
      this.m_exdPresModel = exdPresModel;
      this.m_measure = measure;
      this.m_contextStr = contextStr;
      this.m_filteredExplanations = filteredExplanations;
      this.m_simpleStats = simpleStats;
    }
  }
}
