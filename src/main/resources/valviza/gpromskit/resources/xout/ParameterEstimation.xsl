<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows a parameter estimation report as HTML: the final values of the estimated parameters
     and, per experiment, the measured and predicted values of each measured variable. A path is
     shown by its display label where the report lists one under DisplayNames. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/*">
    <html>
      <head>
        <link rel="stylesheet" type="text/css" href="Report.css"/>
      </head>
      <body>
        <h1>Parameter estimation</h1>
        <h2>Estimated parameters</h2>
        <table>
          <tr><th>Parameter</th><th>Final value</th></tr>
          <xsl:for-each select="ModelParameters/Parameter">
            <tr><td><xsl:call-template name="label"/></td><td><xsl:value-of select="Value"/></td></tr>
          </xsl:for-each>
        </table>
        <xsl:for-each select="Experiments/Experiment">
          <h2>Experiment <xsl:value-of select="@Name"/></h2>
          <xsl:for-each select="Measurements/Measurement">
            <h3><xsl:call-template name="label"/></h3>
            <table>
              <tr><th>Time</th><th>Measured</th><th>Predicted</th><th>Standard deviation</th></tr>
              <xsl:for-each select="ExperimentalPoint">
                <tr>
                  <td><xsl:value-of select="Time"/></td>
                  <td><xsl:value-of select="MeasuredValue"/></td>
                  <td><xsl:value-of select="PredictedValue"/></td>
                  <td><xsl:value-of select="StandardDeviation"/></td>
                </tr>
              </xsl:for-each>
            </table>
          </xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
  <xsl:template name="label">
    <xsl:variable name="label" select="/*/DisplayNames/DisplayName[@Path = current()/@Name]/@Label"/>
    <xsl:choose>
      <xsl:when test="$label"><xsl:value-of select="$label"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="@Name"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
